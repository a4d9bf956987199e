/*
 * Holds the child views of one contact row, so FriendListAdapter.getView can rebind a recycled row
 * through its tag without searching the layout again.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//视图持有者装饰设计（声明所有组件）
final class FriendViewHolder {
    final FriendListAdapter adapter;
    RelativeLayout contentLayout;//内容
    ImageView avatarView;// 头像
    TextView lastMsgView;//最后一条消息
    TextView nameView; //联系人列表名字
    TextView newMsgView ;//新消息
    /**
     * Outer row layout, sized to the screen width and given the item background on the special
     * rows.
     */
    RelativeLayout parentLayout;

    FriendViewHolder(FriendListAdapter adapter) {
        this.adapter = adapter;
    }
}
