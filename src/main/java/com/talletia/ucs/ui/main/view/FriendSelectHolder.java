/*
 * Holds the child views of one picker row; they are found once at inflation and reused through the
 * row's tag in FriendSelectAdapter.getView.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.ImageView;
import android.widget.TextView;

//视图持有者装饰设计（声明所有组件）
final class FriendSelectHolder {
	final FriendSelectAdapter adapter;
	ImageView portraitView;
	TextView nameView;
	ImageView audioButton;
	ImageView videoButton;
	ImageView checkBox;
	TextView statusView;

	FriendSelectHolder(FriendSelectAdapter friendSelectAdapter) {
		this.adapter = friendSelectAdapter;
	}
}
