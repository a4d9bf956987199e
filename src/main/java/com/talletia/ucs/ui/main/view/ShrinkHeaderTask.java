/*
 * Posts message 0x01 to the pull list's handler on each run, so each header shrink step runs
 * there.
 */
package com.talletia.ucs.ui.main.view;

//收缩刷新列表线程
final class ShrinkHeaderTask implements Runnable {
    final PullListView pullListView;

    ShrinkHeaderTask(PullListView _pullListView) {
        pullListView = _pullListView;
    }

    @Override
    public final void run() {
        pullListView.handler.sendEmptyMessage(0x01);
    }
}
