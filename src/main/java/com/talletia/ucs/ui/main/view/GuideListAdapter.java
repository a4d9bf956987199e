package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.EmojiParser;
import com.talletia.ucs.sort.ContactNameComparator;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.main.ContactEntry;

import java.util.Collections;
import java.util.List;

/**
 * Conversation list adapter; entries are users or groups, each with time, unread mark and latest
 * message.
 */
public final class GuideListAdapter extends BaseAdapter {
	private List items;
	private Context context;// 上下文对象
	private LayoutInflater inflater;
	private GuideViewHolder viewHolder; // 视图持有者
	private ClientSession sdkManager; // sdk管理接口
	private UcsDatabase dataManager;

	private List members;
	private ContactNameComparator memberComparator;

	/**
	 * 构造方法(在此传入modelList对象)
	 * 
	 * @param context
	 *            上下文对象
	 */
	public GuideListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
		this.sdkManager = UCSApplication.getInstance().getSdkCore();
		this.dataManager = UCSApplication.getInstance().getSdkHelper();
		this.memberComparator = new ContactNameComparator();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// 声明组件变量
		TextView _timeTextView; // 最后一条时间轴
		TextView _titleTextView; // 联系人名称
		ImageView _avatarImageView;// 头像
		View _familyView; // 群图片
		ImageView _unreadImageView; // 未读
		ImageView[] _portraitViews;
		TextView _lastMsgTextView; // 最近消息

		if (convertView == null) {
			// 获得convertView
			convertView = this.inflater.inflate(R.layout.view_guide_listitem,
					null);

			// 自定义视图模型持有者
			this.viewHolder = new GuideViewHolder(this);

			// 获得内部组件
			this.viewHolder.timeView = _timeTextView = (TextView) convertView
					.findViewById(R.id.guide_friend_item_lasttime);
			this.viewHolder.lastMsgView = _lastMsgTextView = (TextView) convertView
					.findViewById(R.id.guide_friend_item_last_msg);
			this.viewHolder.titleView = _titleTextView = (TextView) convertView
					.findViewById(R.id.guide_friend_item_name);
			this.viewHolder.avatarView = _avatarImageView = (ImageView) convertView
					.findViewById(R.id.guide_friend_item_user_img);
			this.viewHolder.familyPortraitView = _familyView = convertView
					.findViewById(R.id.guide_friend_item_family_portrait);
			this.viewHolder.unreadView = _unreadImageView = (ImageView) convertView
					.findViewById(R.id.guide_friend_item_unread);

			ImageView _PortraitView1 = (ImageView) convertView
					.findViewById(R.id.icon_1);
			ImageView _PortraitView2 = (ImageView) convertView
					.findViewById(R.id.icon_2);
			ImageView _PortraitView3 = (ImageView) convertView
					.findViewById(R.id.icon_3);

			this.viewHolder.memberAvatars = _portraitViews = new ImageView[] {
					_PortraitView1, _PortraitView2, _PortraitView3 };

			// 绑定数据
			convertView.setTag(viewHolder);
		} else {
			this.viewHolder = (GuideViewHolder) convertView.getTag();
		}

		// Items must be ContactEntry objects.
		ContactEntry entry = (ContactEntry) getItem(position);
		viewHolder.timeView.setText(""
				+ ChatHelper.formatTime(entry.time)); // 设置时间
		viewHolder.titleView.setText(entry.name); // 设置标题

		// check the contact entry is read
		if (sdkManager.getSubscriptionManager().hasUnread(entry.id)) {
			// unread
			viewHolder.unreadView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.unreadView.setVisibility(View.INVISIBLE);
		}

		// Group entries show up to three member portraits, sorted by name, instead of one avatar.
		if (!entry.isUser) {
			// 群消息滚动栏
			viewHolder.familyPortraitView.setVisibility(View.VISIBLE); // 设置图片
			viewHolder.avatarView.setVisibility(View.GONE); // 隐藏用户头像

			// initialize the group portraits
			this.members = dataManager.listGroupMembers(entry.id);
			Collections.sort(members, memberComparator);
			ChatHelper.showAvatars(viewHolder.memberAvatars, members);

			// 显示latest message
			Message2 lastMsg = dataManager.findOldestRecentGroupMsgRecord(
					ClientSession.currentUser.getUserId(), entry.id);
			viewHolder.lastMsgView
					.setText(lastMsg == null ? "" : EmojiParser
							.toEmojiSpannable(context, ChatHelper
									.describeMessage(lastMsg)));
		} else {
			viewHolder.familyPortraitView.setVisibility(View.GONE); // 设置图片
			viewHolder.avatarView.setVisibility(View.VISIBLE);

			// The user is looked up twice; this first call is not null-checked, unlike the second.
			viewHolder.avatarView.setImageBitmap(sdkManager.getUserInfoManager()
					.getUserInfo(entry.id).getAvatar());// 头像

			UserInfo friend = sdkManager.getUserInfoManager().getUserInfo(entry.id);
			// Same dimming rule as the friend list: offline without "iPhone" in the status text,
			// or hidden.
			if (friend != null && ((friend
					.getOnlineStatus().equals("Offline") && !friend.getStatusText()
					.contains("iPhone"))
					|| friend.getOnlineStatus().equals("Hide"))) {
				viewHolder.avatarView.setAlpha(0.4f);
			} else {
				viewHolder.avatarView.setAlpha(1.0f);
			}
			// 显示latest message
			Message2 lastMsg = dataManager.findOldestRecentMsgRecord(
					ClientSession.currentUser.getUserId(), entry.id);
			viewHolder.lastMsgView
					.setText(lastMsg == null ? "" : EmojiParser
							.toEmojiSpannable(context, ChatHelper
									.describeMessage(lastMsg)));
		}

		return convertView;
	}

}
