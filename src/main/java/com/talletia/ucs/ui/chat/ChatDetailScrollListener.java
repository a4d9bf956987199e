/*
 * Records the first and last visible list positions while the chat detail list scrolls. When
 * scrolling stops at the top with a header present, or at the last row with a footer present, it
 * posts a loading task on the activity's handler after 500 ms.
 */
package com.talletia.ucs.ui.chat;

import android.widget.AbsListView;

final class ChatDetailScrollListener implements AbsListView.OnScrollListener {
	final ChatLookupDetailActivity activity;
	
	ChatDetailScrollListener(ChatLookupDetailActivity chatLookupDetailActivity) {
		activity = chatLookupDetailActivity;
	}

	public final void onScroll(AbsListView view, int firstVisibleIndex,
			int visibleItemCount, int totalItemCount) {
		activity.lastVisibleIndex = firstVisibleIndex;

        // Last visible position; for example, first 5 with 4 visible gives 8.
        activity.visibleCount = firstVisibleIndex + visibleItemCount - 1;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == 0 && activity.lastVisibleIndex == 0
                && activity.dialogueListView.getHeaderViewsCount() > 0) {
            activity.handler.postDelayed(new ChatDetailLoadPreviousTask(this), 500);
        } else if (scrollState == 0
                && activity.visibleCount == (activity.messageAdapter.getCount()
                        + activity.dialogueListView.getHeaderViewsCount()
                        + activity.dialogueListView.getFooterViewsCount() - 1)
                && activity.dialogueListView.getFooterViewsCount() > 0) {
            // The bottom test compares that position with the final index counted over adapter
            // rows, headers and footers.
            activity.handler.postDelayed(new ChatDetailLoadNextTask(this), 500);
        }
	}

}
