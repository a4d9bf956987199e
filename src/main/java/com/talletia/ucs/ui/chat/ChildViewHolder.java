/*
 * Holds the widgets of one child row in the share-contact list; it is created once per inflated
 * row and stored as the view's tag, so getChildView can rebind recycled rows.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {
    
    TextView nameText;       // 用户标题
    ImageView avatar;        // 用户头像
    ImageView[] icons;       // 群组前三个人头头像
    View portraitLayout;     // 群组群头像
    ImageView checkBox;      // 复选框
    final FileShareListAdapter adapter;
    
    ChildViewHolder(FileShareListAdapter adapter) {
        this.adapter = adapter;
    }
}
