/*
 * Holds the arrow icon and title of one group header row, stored as the view's tag for reuse.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {

    ImageView expandIcon;                // 箭头图标
    TextView nameText;                   // 分组标题
    final FileShareListAdapter adapter;
    
    GroupViewHolder(FileShareListAdapter adapter) {
        this.adapter = adapter;
    }
}
