/*
 * Opens ImUserInfoActivity for the user who sent a notice. It reads the GroupJoinRequest from the
 * tapped panel's tag and passes the user id and name as "imUserUri" and "imUserName".
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.info.ImUserInfoActivity;

/**
 * 通知面板监听器
 * 
 */
final class NoticePanelClickListener implements View.OnClickListener {
    
    final NoticeListAdapter owner;

    /**
     * 构造
     */
    NoticePanelClickListener(NoticeListAdapter owner) {
        this.owner = owner;
    }

    /**
     * 启动个人信息页面
     */
    @Override
    public final void onClick(View v) {
        // The tag is set by NoticeListAdapter on every bind, so it always holds the request of the
        // row currently shown.
        GroupJoinRequest item = (GroupJoinRequest) v.getTag();
        Intent intent = new Intent(owner.activity, ImUserInfoActivity.class);
        intent.putExtra("imUserUri", item.getUserId());
        intent.putExtra("imUserName", item.getUserName());
        owner.activity.startActivity(intent);
    }
}
