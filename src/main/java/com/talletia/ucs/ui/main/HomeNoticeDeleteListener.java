/*
 * Confirm button of the notice delete menu. It closes the dialog, removes the request by its id
 * from the presence manager and from the stored invites, then drops the same object from the
 * activity's notices list and refreshes the adapter.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;

/**
 * 删除家庭通知
 * 
 */
final class HomeNoticeDeleteListener implements View.OnClickListener {
    
    /**
     * 家庭通知页面
     */
    final HomeNoticeActivity activity;
    private final BottomMenuDialog dialog;
    private final GroupJoinRequest notice;

    HomeNoticeDeleteListener(HomeNoticeActivity activity, BottomMenuDialog dialog,
            GroupJoinRequest notice) {
        this.activity = activity;
        this.dialog = dialog;
        this.notice = notice;
    }

    @Override
    public final void onClick(View arg0) {
        dialog.dismiss();
        activity.accountManager.getPresenceManager().removeRequest(notice.getRequestId());
        activity.messageManager.deleteNewInvite(notice.getRequestId());        
        // The adapter reads this same list, so the refresh that follows no longer shows the
        // removed notice's row.
        activity.notices.remove(notice);
        activity.noticeAdapter.notifyDataSetChanged();

    }
}
