/*
 * Feeds the horizontal strip of selected portraits from FriendSelectAdapter's shared fields. It
 * has one slot per selected id when the selection is uncapped. Otherwise it has maxSelect slots,
 * and slots past the selection stay blank.
 */
package com.talletia.ucs.ui.main.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.Iterator;

final class GroupPortraitAdapter extends BaseAdapter {
	final FriendSelectAdapter adapter;

	GroupPortraitAdapter(FriendSelectAdapter friendSelectAdapter) {
		adapter = friendSelectAdapter;
	}

	@Override
	public final int getCount() {
		// Example: in mode 0 with two picks there are five slots, the last three blank; in an
		// uncapped mode, two picks give exactly two slots.
		return adapter.maxSelect < 0 ? adapter.selectedUsers.size()
				: adapter.maxSelect;
	}

	@Override
	public final Object getItem(int position) {
		// Linear search of the user list for the id in this slot. It returns null for a blank
		// slot, or for an id no longer present in users.
		if (position < adapter.selectedUsers.size()) {
			Iterator iterator = this.adapter.users.iterator();
			do {
				if (!iterator.hasNext())
					break;
				UserInfo user = (UserInfo) iterator.next();
				if (user.getUserId().equals(
						adapter.selectedUsers.get(position)))
					return user;
			} while (true);
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		GroupPortraitHolder groupHolder;

		// Cells are inflated with the picker's inflater and reuse a holder stored in their tag.
		if (view == null) {
			view = adapter.inflater.inflate(
					R.layout.view_friendselect_group_item, null);
			groupHolder = new GroupPortraitHolder(
					GroupPortraitAdapter.this);
			groupHolder.portraitView = (ImageView) view
					.findViewById(R.id.friend_group_user_portrait);
			view.setTag(groupHolder);
		} else {
			groupHolder = (GroupPortraitHolder) view
					.getTag();
		}
		UserInfo userInfo = (UserInfo) getItem(position);
		// A blank slot shows no image.
		if (userInfo != null)
			groupHolder.portraitView.setImageBitmap(userInfo.getAvatar());
		else
			groupHolder.portraitView.setImageDrawable(null);

		return view;
	}

}
