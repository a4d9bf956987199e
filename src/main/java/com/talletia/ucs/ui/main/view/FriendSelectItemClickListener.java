/*
 * Handles taps on the portrait strip by removing the selected id in the tapped slot and refreshing
 * the picker.
 */
package com.talletia.ucs.ui.main.view;

import android.view.View;
import android.widget.AdapterView;

//好友列表点击事件
final class FriendSelectItemClickListener implements AdapterView.OnItemClickListener {
    final FriendSelectAdapter adapter;

    FriendSelectItemClickListener(FriendSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView _AdapterView, View _View, int position, long arg3) {
    	// 移除选中的用户
    	if (position < this.adapter.selectedUsers.size()) {
            this.adapter.selectedUsers.remove(position);
            this.adapter.notifyDataSetChanged();
        }
    }
}
