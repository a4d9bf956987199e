/*
 * Holder of the child views for one GuideListAdapter row, tied to that adapter through its
 * constructor; memberAvatars holds several member avatar image views.
 */
package com.talletia.ucs.ui.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

// 视图持有者装饰设计（声明所有组件）
final class GuideViewHolder {
    final GuideListAdapter adapter;
    TextView timeView; // 最后一条时间轴
    TextView titleView; // 联系人名称
    ImageView avatarView;// 头像
    View familyPortraitView; // 群图片
    ImageView unreadView; // 未读
    TextView lastMsgView; // 最近消息

    ImageView[] memberAvatars;

    GuideViewHolder(GuideListAdapter friendListAdapter) {
        this.adapter = friendListAdapter;
    }
}
