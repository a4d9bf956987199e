/*
 * Runs after a delay to load newer messages, refresh the adapter and move the list selection
 * according to the activity's newMessageCount.
 */
package com.talletia.ucs.ui.chat;

final class ChatDetailLoadPreviousTask implements Runnable {
	final ChatDetailScrollListener scrollListener;
	
	ChatDetailLoadPreviousTask(ChatDetailScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public final void run() {
		scrollListener.activity.loadNewerMessages();
        scrollListener.activity.messageAdapter.notifyDataSetChanged();

        int i;
        
        // A count of exactly 20 selects index 20, and any other count n selects n - 1; for
        // example, 7 selects 6.
        if (scrollListener.activity.newMessageCount == 20) {
            i = scrollListener.activity.newMessageCount;
        } else {
            i = scrollListener.activity.newMessageCount - 1;
        }
        scrollListener.activity.dialogueListView.setSelection(i);
	}

}
