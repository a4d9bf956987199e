/*
 * Posted by FriendSelectAdapter to reset the portrait strip's overscroll and select its last
 * filled slot, at index selection size minus one.
 */
package com.talletia.ucs.ui.main.view;

// 水平滚动任务，用于在联系人列表点击事件中选中的内容
final class ScrollToBottomTask implements Runnable {
    final FriendSelectAdapter adapter;

    ScrollToBottomTask(FriendSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.listView.fixOverscroll();
        this.adapter.listView.setSelection(this.adapter.selectedUsers.size() - 1);
    }
}
