/*
 * Adjusts the guide screen's title transparency while the list is pulled, and asks the activity's
 * service client to refresh when the pull ends. Both pull callbacks scale the pull distance by the
 * header height minus the title bar height. The result is used on its own when the list rests
 * exactly at its top, and is otherwise combined with the pendingOffset saved by
 * GuideScrollListener.
 */
package com.talletia.ucs.ui.main;

import android.view.ViewConfiguration;

import com.talletia.ucs.ui.main.view.PullListListener;

final class GuideTouchListener implements PullListListener {

    final GuideActivity activity;

    GuideTouchListener(GuideActivity a) {
        super();
        activity = a;
    }

    @Override
    public final void onPullFinished() {
        activity.serviceClient.refresh();
    }

    @Override
    public final void onPullProgress(int i) {
        // Pulls shorter than the system touch slop leave the title unchanged.
        if(i < ViewConfiguration.get(activity).getScaledTouchSlop()) {
            return;
        }

        int j = activity.headerView.getMeasuredHeight();
        int k = activity.titleBar.getMeasuredHeight();
        float f = (float) Math.abs(i) / (j - k);
        if(!activity.pendingFlag && activity.listView.getFirstVisiblePosition() == 0) {
            // For example, a 40px pull with a 300px header and a 100px title bar gives f = 0.2, so
            // the alpha is 0.4.
            GuideActivity.updateTitleAlpha(activity, 0.2F + f);
        } else {
            GuideActivity.updateTitleAlpha(activity, f + activity.pendingOffset);
        }
    }

    @Override
    public final void onPullCountChanged(int i) {
        int j = activity.headerView.getMeasuredHeight();
        int k = activity.titleBar.getMeasuredHeight();
        float f = (float) Math.abs(i) / (j - k);
        if(!activity.pendingFlag && activity.listView.getFirstVisiblePosition() == 0) {
            GuideActivity.updateTitleAlpha(activity, f);
        } else {
            // Here the pull amount is subtracted from the saved offset instead of added to it.
            GuideActivity.updateTitleAlpha(activity, activity.pendingOffset - f);
        }
    }
}
