/*
 * Posts message 0x02 to the pull list's handler on each run, so the count decrement happens on
 * that handler's thread.
 */
package com.talletia.ucs.ui.main.view;

//递减刷新列表线程
final class DecreaseCountTask implements Runnable {
    final PullListView pullListView;

    DecreaseCountTask(PullListView _pullListView) {
        pullListView = _pullListView;
    }

    @Override
    public final void run() {
        pullListView.handler.sendEmptyMessage(0x02);
    }
}
