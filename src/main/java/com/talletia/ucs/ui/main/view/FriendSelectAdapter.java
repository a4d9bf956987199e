/*
 * Drives a friend picker. Tapping a row's check box adds or removes that row's user id in
 * selectedUsers, up to maxSelect. A GroupPortraitAdapter on a horizontal strip shows the portraits
 * of the selected ids, and tapping a portrait removes that id by position. notifyDataSetChanged is
 * the hub: it drops selected ids whose users have left the list or, in limited modes, are offline,
 * hidden or talking, then updates the hosting activity and refreshes both adapters. Each row's
 * call buttons open the call screen with callType "1" or "2".
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.call.CallSelectActivity;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.common.view.HorizontialListView;
import com.talletia.ucs.ui.main.HomeCreateActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友选择列表adapter
 * 
 */
public final class FriendSelectAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Shared with GroupPortraitAdapter, which inflates its portrait cells with it.
	 */
	LayoutInflater inflater;

	/**
	 * Set in the constructor from the mode: 5 for mode 0, 3 for mode 1, and -1 (no cap) otherwise.
	 * GroupPortraitAdapter also uses it as its fixed slot count when it is not negative.
	 */
	int maxSelect;// 最大可选数量

	/**
	 * Held by reference. GroupPortraitAdapter searches it to map a selected id back to its
	 * UserInfo, and notifyDataSetChanged tests membership in it.
	 */
	List users;// 用户对象列表
	/**
	 * Modes 0 and 1 show status and one call button per online row, and any other mode except -1
	 * shows status with no call button. Mode -1 skips all of this, and also skips the dialability
	 * and presence checks on selection.
	 */
	private int selectMode;
	private Context context;// 上下文对象

	/**
	 * Weak reference to the same context, read in notifyDataSetChanged to choose which activity to
	 * update; once it is cleared, get returns null and no activity is called.
	 */
	private WeakReference contextRef;// 获得上层context，一般是CallSelectActivity

	private GroupPortraitAdapter groupAdapter;// 选中用户的头像适配器

	private ClientSession sdkManager;

	/**
	 * Holder of the row being bound, replaced on each getView call.
	 */
	private FriendSelectHolder holder;// 审查视图

	/**
	 * Horizontal strip of selected portraits. The constructor installs the portrait adapter and
	 * click listener on it, and ScrollToBottomTask scrolls it.
	 */
	HorizontialListView listView;// 横向滚动

	/**
	 * Ids in the order they were picked. The portrait strip and its click listener index into this
	 * list by position, so the order decides which portrait sits in which slot.
	 */
	List<String> selectedUsers = new ArrayList<String>();// 已选中用户
	/**
	 * Bound to the looper of the thread that builds the adapter; it posts the delayed strip
	 * scroll.
	 */
	private Handler handler = new Handler();

	/**
	 * Ids drawn greyed with every control disabled; may be null, meaning no id is disabled.
	 */
	private List disabledUsers;

	/**
	 * 构造方法
	 * 
	 * @param _Context
	 *            上下文
	 * @param _UserList
	 *            用户对象列表
	 * @param _SelectMod
	 *            选择模式
	 */
	public FriendSelectAdapter(Context _Context, List _UserList,
			int _SelectMod, HorizontialListView _listView, List _disabledUsers) {
		this.context = _Context;
		this.sdkManager = UCSApplication.getInstance().getSdkCore();
		this.inflater = LayoutInflater.from(this.context);
		contextRef = new WeakReference(_Context);
		this.disabledUsers = _disabledUsers;

		// 初始化
		users = _UserList;
		listView = _listView;
		selectMode = _SelectMod;
		groupAdapter = new GroupPortraitAdapter(this);// 最顶部头像的adapter
		listView.setAdapter(groupAdapter);// 设置横向滚动的adapter
		// 设置listitem点击事件
		listView.setOnItemClickListener(new FriendSelectItemClickListener(this));

		// 设置最大可选
		switch (_SelectMod) {
		case 0:
			maxSelect = 5;
			break;
		case 1:
			maxSelect = 3;
			break;
		default:
			maxSelect = -1;// if unlimit, be -1
			break;
		}
	}

	public final List<String> getSelectedUsers() {
		// Returns the live list, not a copy, so changes made by a caller alter the selection
		// directly.
		return selectedUsers;
	}

	@Override
	public final int getCount() {
		return users.size();
	}

	@Override
	public final Object getItem(int position) {
		// Return the user record.
		return users.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView _portraitView;
		TextView _nameView;
		TextView _statusTV;// 状态
		ImageView _phoneBT;// 视频
		ImageView _audioBT;// 语音
		ImageView _checkBox;// 选择框

		// Listeners are attached once, at inflation; per-row data reaches onClick through the user
		// id stored as each control's tag.
		if (convertView == null) {
			// 获得convertView
			convertView = this.inflater.inflate(
					R.layout.view_friendselect_listitem, null);
			holder = new FriendSelectHolder(this);

			// 获得内部组件
			holder.portraitView = _portraitView = (ImageView) convertView
					.findViewById(R.id.friend_item_user_img);

			holder.nameView = _nameView = (TextView) convertView
					.findViewById(R.id.friend_item_user_name);

			holder.statusView = _statusTV = (TextView) convertView
					.findViewById(R.id.friend_item_user_status);
			holder.videoButton = _phoneBT = (ImageView) convertView
					.findViewById(R.id.friend_btn_video);
			holder.audioButton = _audioBT = (ImageView) convertView
					.findViewById(R.id.friend_btn_audio);
			holder.checkBox = _checkBox = (ImageView) convertView
					.findViewById(R.id.friend_iv_check);

			convertView.setTag(holder);
			_audioBT.setOnClickListener(this);
			_phoneBT.setOnClickListener(this);
			_checkBox.setOnClickListener(this);
		} else {
			// 获得视图持有对象
			holder = (FriendSelectHolder) convertView.getTag();
		}
		// 绑定数据
		UserInfo _UserInfo = (UserInfo) getItem(position);

		// Tags are set again on every bind, so a recycled row's controls act on the user now
		// shown.
		holder.audioButton.setTag(_UserInfo.getUserId());
		holder.videoButton.setTag(_UserInfo.getUserId());
		holder.checkBox.setTag(_UserInfo.getUserId());

		holder.portraitView.setImageBitmap(_UserInfo.getAvatar());
		holder.nameView.setText(_UserInfo.getDisplayName());

		// hide the call buttons
		if (selectMode != -1) {
			holder.audioButton.setVisibility(View.GONE);
			holder.videoButton.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.statusView.setVisibility(View.VISIBLE);

			// display the state of the user
			if (("Offline".equals(_UserInfo
					.getOnlineStatus()) && !_UserInfo.getStatusText().contains(
					"iPhone"))
					|| "Hide".equals(_UserInfo
							.getOnlineStatus())) {
				// offline and hide
				holder.statusView.setText("[离线]");
				holder.portraitView.setAlpha(0.4f);
			} else if ("Talking".equals(_UserInfo
					.getOnlineStatus())) {
				// talking
				holder.statusView.setText("[通话中]");
				holder.portraitView.setAlpha(1.0f);
			} else {
				// online and busy
				holder.statusView.setText("[在线]");
				holder.portraitView.setAlpha(1.0f);
				holder.checkBox.setVisibility(View.VISIBLE);
				// Mode 0 offers the audio button and mode 1 the video button; other limited modes
				// offer neither.
				if (selectMode == 0) {
					holder.audioButton.setVisibility(View.VISIBLE);
				} else if (selectMode == 1) {
					holder.videoButton.setVisibility(View.VISIBLE);
				}

			}
		}

		// A selected row gets the pressed background and disables both call buttons, but keeps the
		// check box enabled so it can be cleared. Being selected takes precedence over the
		// disabled list.
		if (selectedUsers.contains(_UserInfo.getUserId())) {
			convertView.setBackgroundResource(R.drawable.bg_comm_item_pressed);
			holder.checkBox.setSelected(true);
			holder.videoButton.setEnabled(false);
			holder.audioButton.setEnabled(false);
			holder.checkBox.setEnabled(true);
		} else {
			String id = _UserInfo.getUserId();
			boolean isDisable = disabledUsers == null ? false : disabledUsers
					.contains(id);
			if (isDisable) {
				convertView
						.setBackgroundResource(R.drawable.bg_comm_item_pressed);

				holder.checkBox.setSelected(false);
				holder.videoButton.setEnabled(false);
				holder.audioButton.setEnabled(false);
				holder.checkBox.setEnabled(false);
			} else {
				// A normal row gets a transparent background and enabled controls, undoing any
				// state a recycled row carried.
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder.checkBox.setSelected(false);
				holder.videoButton.setEnabled(true);
				holder.audioButton.setEnabled(true);
				holder.checkBox.setEnabled(true);
			}
		}

		return convertView;
	}

	/**
	 * Overridden so that every refresh first checks the selection again; onClick and the portrait
	 * click listener both reach it.
	 */
	@Override
	public final void notifyDataSetChanged() {
		// verify whether the users in selected users still online
		List selectedCopy = new ArrayList(selectedUsers);

		// One probe UserInfo, carrying the current user's id as owner and each selected id as user
		// id, is tested against the list with contains, which compares through UserInfo.equals.
		UserInfo owner = new UserInfo();
		owner.setOwnerId(ClientSession.currentUser.getUserId());
		for (String userId : (List<String>) selectedCopy) {
			owner.setUserId(userId);
			if (!users.contains(owner)) {
				// if the user has been removed from
				// the friend list, the remove it
				// from the selected list
				selectedUsers.remove(userId);
			} else {
				// check the user is valid
				if (selectMode != -1) {
					// need to check
					UserInfo userInfo = sdkManager.getUserInfoManager()
							.getUserInfo(userId);
					// In limited modes the user is read again from the user info manager. They are
					// dropped, with a toast naming them, if now hidden, talking, or offline
					// without "iPhone" in the status text.
					if (("Offline".equals(userInfo
							.getOnlineStatus()) && !userInfo.getStatusText()
							.contains("iPhone"))
							|| "Hide".equals(userInfo
									.getOnlineStatus())
							|| "Talking".equals(userInfo
									.getOnlineStatus())) {
						// remove the user from the selected list
						selectedUsers.remove(userId);
						Toast.makeText(
								context,
								context.getString(R.string.call_select_disable,
										userInfo.getDisplayName()),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

		// update the title bar with the selected list
		if (selectedUsers.size() > 0) {
			// With a non-empty selection, CallSelectActivity shows its normal title bar.
			// HomeCreateActivity instead shows its friend list, and a task is posted 50 ms later
			// to scroll the strip to the newest pick.
			Context parent = (Context) contextRef.get();
			if (parent instanceof CallSelectActivity) {
				((CallSelectActivity) parent).showNormalTitleBar();
			} else if (parent instanceof HomeCreateActivity) {
				((HomeCreateActivity) parent).showFriendList();
				// scroll to the last item
				handler.postDelayed(new ScrollToBottomTask(this), 50);
			}
		} else {
			// With an empty selection, CallSelectActivity goes back to its select title bar, or
			// HomeCreateActivity shows its home tips.
			Context parent = (Context) contextRef.get();
			if (parent instanceof CallSelectActivity) {
				((CallSelectActivity) parent).showSelectTitleBar();
			} else if (parent instanceof HomeCreateActivity) {
				((HomeCreateActivity) parent).showHomeTips();
			}
		}

		// update the containing portraits
		groupAdapter.notifyDataSetChanged();

		// Both adapters are refreshed only after pruning, so neither shows an id that was just
		// removed.
		super.notifyDataSetChanged();
	}

	@Override
	public final void onClick(View _View) {
		// Each control's tag holds the user id set in getView, which serves here as the call URI.
		switch (_View.getId()) {
		case R.id.friend_btn_video:
			// 点击视频按钮
			String videoUri = _View.getTag().toString();
			// The call screen starts only if CommonUtils.canDial accepts the id; video sends
			// callType "2" and audio sends "1".
			if (CommonUtils.canDial(videoUri)) {
				Intent _mIntent = new Intent(context, CallingWaitingActivity.class);
		        Bundle _Bundle = new Bundle();
		        _Bundle.putString("userUri", videoUri);
		        _Bundle.putString("callType", "2");
		        _mIntent.putExtras(_Bundle);
		        context.startActivity(_mIntent);
			}
			break;
		case R.id.friend_btn_audio:
			// 点击语音按钮
			String audioUri = _View.getTag().toString();			
	        if (CommonUtils.canDial(audioUri)) {
	        	 Intent _mIntent = new Intent(context, CallingWaitingActivity.class);
			     Bundle _Bundle = new Bundle();
			     _Bundle.putString("userUri", audioUri);
			     _Bundle.putString("callType", "1");
			     _mIntent.putExtras(_Bundle);
			     context.startActivity(_mIntent);
	        }
			
			break;
		case R.id.friend_iv_check:
			// 点击好友选择框
			String userId = (String) _View.getTag();

			// The check box's selected state mirrors membership in selectedUsers, and getView sets
			// it again on every bind.
			if (_View.isSelected()) {
				// 取消选择
				_View.setSelected(false);
				// userId is a String, so this is remove(Object) and deletes the id by value, not
				// by index.
				selectedUsers.remove(userId);
			} else {
				// 启动选择
				if (maxSelect > 0 && selectedUsers.size() >= maxSelect) {
					// excess the maximum limit, tip
					CommonUtils.showToast(context
							.getString(R.string.call_select_limit_max));
					// The cap applies only when maxSelect is positive. For example, in mode 1 a
					// fourth pick shows a toast and leaves the selection and the view unchanged.
					break;
				}

				// In every mode except -1, an id rejected by canDial is ignored without a message
				// or a refresh.
				if (selectMode != -1
						&& !CommonUtils.canDial(userId)) {
					// check only for limit selection
					break;
				}
				// The id is added only here; the refresh that follows may still drop it if the
				// user is offline, hidden or talking.
				_View.setSelected(true);
				selectedUsers.add(userId);
			}
			// 更新数据刷新
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
