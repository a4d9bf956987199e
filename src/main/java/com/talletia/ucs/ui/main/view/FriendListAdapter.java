/*
 * Binds a list of UserInfo entries to 60dp contact rows, reusing inflated rows through a
 * FriendViewHolder stored as each row's tag. Entries with user id "-1" and "-2" become fixed
 * action rows with their own icons. The "-1" row also shows a pending friend-notice count from the
 * presence manager, capped at 99. All other entries show display name, avatar and a status line: a
 * localized offline, talking or online prefix followed by the signature, with offline and hidden
 * users drawn at reduced opacity.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.List;

/**
 * 联系人列表适配器
 * 
 */
public final class FriendListAdapter extends BaseAdapter {
	/**
	 * Backing list held by reference, not copied; every element is cast to UserInfo in getView.
	 */
	private List friends;
	private Context context;// 上下文对象
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being bound; it is overwritten on every getView call, so it is
	 * only meaningful within that call.
	 */
	private FriendViewHolder viewHolder;// 视图持有者
	/**
	 * Session taken from the application at construction; here it is used only to read the
	 * friend-notice count.
	 */
	private ClientSession sdkManager;

	/**
	 * 构造方法(在此传入modelList对象)
	 * 
	 * @param context
	 *            上下文对象
	 */
	public FriendListAdapter(Context context, List friends) {
		this.context = context;
		this.friends = friends;
		this.inflater = LayoutInflater.from(this.context);
		this.sdkManager = UCSApplication.getInstance().getSdkCore();

	}

	@Override
	public final int getCount() {
		return friends.size();
	}

	@Override
	public final Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an entry when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ImageView _avatarImageView;// 头像
		TextView _nameTextView;// 内容
		TextView _lastMsgTextView; // 最近消息（好友状态+签名）
		RelativeLayout _friendItemLayout;// 好友背景
		TextView _newMsgTextView;// 新消息
		RelativeLayout _parentLayout;

		// Only a fresh row inflates the layout and looks up its children; a recycled row takes the
		// holder from its tag, so each lookup happens once per row.
		if (convertView == null) {
			// 获得convertView
			convertView = this.inflater.inflate(R.layout.view_friend_listitem,
					null);
			this.viewHolder = new FriendViewHolder(this);
			// 获得内部组件
			this.viewHolder.lastMsgView = _lastMsgTextView = (TextView) convertView
					.findViewById(R.id.friend_main_item_last_msg);
			this.viewHolder.nameView = _nameTextView = (TextView) convertView
					.findViewById(R.id.friend_main_item_name);
			this.viewHolder.avatarView = _avatarImageView = (ImageView) convertView
					.findViewById(R.id.friend_main_item_user_img);
			this.viewHolder.contentLayout = _friendItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.friend_main_item_content);
			this.viewHolder.newMsgView = _newMsgTextView = (TextView) convertView
					.findViewById(R.id.friend_main_item_new_msg);
			this.viewHolder.parentLayout = _parentLayout = (RelativeLayout) convertView
					.findViewById(R.id.friend_item_parent);

			// Sets the inner layout to the screen width held by the application, whatever the
			// list's own width is.
			_parentLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							UCSApplication.screenWidth,
							LinearLayout.LayoutParams.MATCH_PARENT));
			// Row height is fixed at 60dp, converted to pixels for the current density.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					CommonUtils.dpToPx(this.context, 60.0f)));
			// 绑定数据
			convertView.setTag(this.viewHolder);
		} else {
			// 自定义视图模型持有者
			this.viewHolder = (FriendViewHolder) convertView.getTag();
		}

		if (viewHolder != null) {
			UserInfo userInfo = (UserInfo) getItem(position);
			// The badge is hidden first because a recycled row may still show one from an earlier
			// "-1" row; only that row turns it back on.
			viewHolder.newMsgView.setVisibility(View.GONE);
			
			// Ids "-1" and "-2" mark the special rows. Every branch sets background, alpha and
			// last-message visibility itself, because a recycled row keeps the settings of
			// whatever was bound before.
			if (userInfo.getUserId().equals("-1")) {
				// invite friend item
				viewHolder.avatarView
						.setImageResource(R.drawable.icon_friend_invite);
				viewHolder.nameView.setText(userInfo.getUserName());
				viewHolder.avatarView.setAlpha(1.0f);
				viewHolder.contentLayout.setBackgroundDrawable(null);
				viewHolder.parentLayout
						.setBackgroundResource(R.drawable.bg_item);
				viewHolder.lastMsgView.setVisibility(View.GONE);

				// show new invitation count
				int newCount = sdkManager.getPresenceManager().getFriendNoticeCount();
				// The badge shows only for a positive count and clamps at 99; for example, 150
				// pending notices display as "99".
				if (newCount > 0) {
					viewHolder.newMsgView.setVisibility(View.VISIBLE);
					viewHolder.newMsgView
							.setText("" + (newCount > 99 ? 99 : newCount));
				}

			} else if (userInfo.getUserId().equals("-2")) {
				// add friend item

				viewHolder.avatarView
						.setImageResource(R.drawable.icon_friend_add_friend);
				viewHolder.nameView.setText(userInfo.getUserName());
				viewHolder.avatarView.setAlpha(1.0f);
				viewHolder.contentLayout.setBackgroundDrawable(null);
				viewHolder.parentLayout
						.setBackgroundResource(R.drawable.bg_item);
				viewHolder.lastMsgView.setVisibility(View.GONE);

			} else {
				// normal friend item
				viewHolder.contentLayout.setBackgroundResource(R.drawable.bg_item);
				viewHolder.parentLayout.setBackgroundDrawable(null);
				viewHolder.lastMsgView.setVisibility(View.VISIBLE);
				viewHolder.nameView.setText(userInfo.getDisplayName());
				viewHolder.avatarView.setImageBitmap(userInfo.getAvatar());// 头像
				String signature = userInfo.getSignature();
				// A null or empty signature becomes "", so the status prefix is never followed by
				// the text "null".
				if (TextUtils.isEmpty(signature)) {
					signature = "";
				}

				// A user counts as offline when the status is "Hide", or "Offline" with no
				// "iPhone" in the status text. An "Offline" user whose status text contains
				// "iPhone" falls through to the online branch, with full opacity and the online
				// prefix.
				if ((userInfo.getOnlineStatus().equals("Offline") && !userInfo
						.getStatusText().contains("iPhone"))
						|| userInfo.getOnlineStatus().equals("Hide")) {
					viewHolder.avatarView.setAlpha(0.4f);
					viewHolder.lastMsgView.setText(context.getResources()
							.getString(R.string.friend_off_line) + signature);
				} else {
					viewHolder.avatarView.setAlpha(1.0f);
					// Any other status, including unrecognized values, gets the online prefix.
					if (userInfo.getOnlineStatus().equals("Talking")) {
						viewHolder.lastMsgView.setText(context.getResources()
								.getString(R.string.friend_talking) + signature);
					} else {
						viewHolder.lastMsgView.setText(context.getResources()
								.getString(R.string.friend_on_line) + signature);
					}
				}
				

			}

		}
		return convertView;
	}

}
