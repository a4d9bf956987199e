/*
 * Opens a page for a tapped join notice, choosing it by the request's status. A status of 1 or
 * lower opens InvitedAddHomeActivity with the request id as "inviteId". Any higher status opens
 * HomeInfoActivity with the group id, name and identifier as "home_id", "home_name" and
 * "identifier".
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.info.HomeInfoActivity;
import com.talletia.ucs.ui.pop.InvitedAddHomeActivity;

/**
 * 家庭通知列表点击监听
 * 
 */
final class HomeNoticeItemClickListener implements AdapterView.OnItemClickListener {
    
    /**
     * 家庭通知页面
     */
    final HomeNoticeActivity activity;
    
    /**
     * 构造
     * 
     * @param activity
     */
    HomeNoticeItemClickListener(HomeNoticeActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The request is taken from the adapter by position, not from the row's tag, so it is the
        // entry of activity.notices at that index.
        GroupJoinRequest request = (GroupJoinRequest) activity.noticeAdapter.getItem(position);
        
        Intent intent = new Intent();
        // The test is <= 1, so a status of 0 or a negative value also takes the pending branch.
        if (request.getStatus() <= 1) {
            // 待处理
            intent.setClass(activity, InvitedAddHomeActivity.class);
            intent.putExtra("inviteId", request.getRequestId());
        } else {
            // 已处理
            intent.setClass(activity, HomeInfoActivity.class);
            intent.putExtra("home_id", request.getGroupId());
            intent.putExtra("home_name", request.getGroupName());
            intent.putExtra("identifier", request.getIdentifier());
        }
        activity.startActivity(intent);
    }
}
