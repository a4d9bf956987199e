/*
 * Runs after the dialogue list rests at its top: it loads messages, refreshes the chat adapter and
 * selects a row derived from the item count modulo 20.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ListView;

final class ScrollToLatestRunnable
    implements Runnable
{
    final DialogueScrollListener listener;

    ScrollToLatestRunnable(DialogueScrollListener paramDialogueScrollListener)
    {
        this.listener = paramDialogueScrollListener;
    }

    public final void run()
    {
        this.listener.activity.loadMessages();
        this.listener.activity.chatAdapter.notifyDataSetChanged();
        // Example: 45 items give i = 5 and selection 4, while 40 items give i = 0 and selection
        // 20.
        int i = this.listener.activity.chatAdapter.getCount() % 20;
        ListView localListView = this.listener.activity.listView;
        int j;
        if (i != 0)
            j = i + -1;
        else
            j = 20;
        localListView.setSelection(j);
    }
}
