/*
 * Delayed task posted by FileShareGroupClickListener; when it runs, it expands the stored group
 * position on the activity's list view, reached through the listener.
 */
package com.talletia.ucs.ui.chat;

/**
 * @ClassName: GroupExpandRunnable
 * @Description: TODO(列表展开)
 */
final class GroupExpandRunnable implements Runnable {
    
    private final int groupPosition;
    final FileShareGroupClickListener listener;
    
    GroupExpandRunnable(FileShareGroupClickListener listenerr, int groupPos) {
        listener = listenerr;
        groupPosition = groupPos;
    }
    
    @Override
    public final void run() {
        listener.activity.listView.expandGroup(groupPosition);
    }
}
