/*
 * Records the list's first visible position in the activity and, when scrolling stops at the top,
 * schedules a ScrollToLatestRunnable after 500 ms.
 */
package com.talletia.ucs.ui.chat;

import android.widget.AbsListView;

final class DialogueScrollListener
    implements AbsListView.OnScrollListener
{
    final DialogueActivity activity;

    DialogueScrollListener(DialogueActivity paramDialogueActivity)
    {
        this.activity = paramDialogueActivity;
    }

    public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
    {
        // The first visible position is stored; 0 means the list is at its top.
        this.activity.loadedCount = paramInt1;
    }

    public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
        // State 0 is SCROLL_STATE_IDLE. The load also needs the list to report more items than the
        // chat adapter holds.
        if ((paramInt == 0) && (this.activity.loadedCount == 0) && (paramAbsListView.getCount() > this.activity.chatAdapter.getCount()))
            this.activity.handler.postDelayed(new ScrollToLatestRunnable(this), 500L);
    }
}
