/*
 * Runs after a delay to load older messages into the chat detail list, refresh the adapter, and
 * select the row after the first visible position the scroll listener last recorded.
 */
package com.talletia.ucs.ui.chat;

final class ChatDetailLoadNextTask implements Runnable {
	final ChatDetailScrollListener scrollListener;
	
	ChatDetailLoadNextTask(ChatDetailScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public final void run() {
		scrollListener.activity.loadOlderMessages();
        scrollListener.activity.messageAdapter.notifyDataSetChanged();
        
        scrollListener.activity.dialogueListView
                .setSelection(scrollListener.activity.lastVisibleIndex + 1);
	}

}
