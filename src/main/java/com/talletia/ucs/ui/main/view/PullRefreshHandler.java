/*
 * Runs the pull list's timed steps on the handler's thread; ShrinkHeaderTask posts 0x01 and
 * DecreaseCountTask posts 0x02. Each 0x01 message shrinks the header by one pixel until it reaches
 * headerBaseHeight, then shuts the scheduler down and, if a refresh is due, reports
 * onPullFinished. Each 0x02 message lowers pullDelta by one, shuts the scheduler down once it is
 * zero, and reports every new count.
 */
package com.talletia.ucs.ui.main.view;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

//处理下拉列表的收缩与递减消息
final class PullRefreshHandler extends Handler {
    final PullListView pullListView;

    PullRefreshHandler(PullListView _pullListView) {
        pullListView = _pullListView;
    }

    @Override
    public final void handleMessage(Message _Message) {
        super.handleMessage(_Message);
        switch (_Message.what) {
            case 0x01:
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) pullListView.headerView
                        .getLayoutParams();
                // 收缩动画未结束时继续收缩
                if (!pullListView.scheduler.isTerminated() || layoutParams.height != pullListView.headerBaseHeight) {
                    layoutParams.height--;
                    pullListView.headerView.setLayoutParams(layoutParams);
                    pullListView.headerView.invalidate();

                    // 收缩完成
                    if (layoutParams.height <= pullListView.headerBaseHeight) {
                        // Clamps to the base height. For example, a header already at base while
                        // the scheduler runs drops to base minus one here and is set back.
                        layoutParams.height = pullListView.headerBaseHeight;
                        pullListView.headerView.invalidate();
                        // 停止执行
                        pullListView.scheduler.shutdownNow();

                        // 刷新完成执行回调（shutdownNow之后线程池未必已终止，故看是否已关闭）
                        if (pullListView.shouldRefresh && pullListView.scheduler.isShutdown())
                            if (pullListView.pullListener != null)
                                pullListView.pullListener.onPullFinished();
                    }
                    break;
                }
                // 收缩完成
                break;
            case 0x02:
                // 延迟递减数量执行事件发送
                if (pullListView.pullDelta > 0) {
                    // Example: with pullDelta 3, three messages report 2, 1 and 0; a fourth finds
                    // 0, shuts the scheduler down and reports 0 again.
                    --pullListView.pullDelta;
                } else {
                    // 如果数量降至0，则停止执行
                    pullListView.scheduler.shutdownNow();
                }

                // 执行回调
                if (pullListView.pullListener != null)
                    pullListView.pullListener.onPullCountChanged(pullListView.pullDelta);
                break;
            default:
                break;
        }
    }
}
