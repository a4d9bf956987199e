/*
 * Friend list screen with a search header. loadFriends copies all known users, sorts them by name
 * and passes them to displayFriends. That method rebuilds the shared friends list as two fixed
 * rows (ids "-1" and "-2"), then online users, then offline ones. Typing in the search box swaps
 * in a separate adapter over the matching friends, and clearing it restores the main adapter. A
 * ChatHelper receiver is created with FriendHandler in onCreate and unregistered in onDestroy.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.main.view.FriendListAdapter;
import com.talletia.ucs.ui.main.view.HorizontalSlideListView;

import java.util.ArrayList;
import java.util.Collections;

public class FriendActivity extends UcsActivity implements TextWatcher, OnClickListener,
		OnEditorActionListener
{
	private static final String TAG = FriendActivity.class.getSimpleName();

	private com.talletia.ucs.sort.UserNameComparator comparator;

	private ImageView clearButton;

	HorizontalSlideListView listView;

	private EditText searchInput;

	Handler handler;
	// receiver
	private ChatHelper receiver;

	FriendListAdapter adapter;

	ClientSession dataManager;

	/**
	 * Backing list of the main adapter; displayFriends clears and refills it in place.
	 */
	ArrayList friends;

	/**
	 * 加载好友列表
	 */
	final void loadFriends()
	{
		ArrayList temp = new ArrayList();
		// Copies the map values into a new list, so sorting does not reorder the manager's own
		// collection.
		temp.addAll(dataManager.getUserInfoManager().getAll().values());
		// 排序操作
		Collections.sort(temp, comparator);
		displayFriends(temp);

	}

	/**
	 * Function: 展示好友列表
	 */
	private void displayFriends(ArrayList data)
	{
		// 好友状态分类
		ArrayList online = new ArrayList();
		ArrayList offline = new ArrayList();
		for (int i = 0; i < data.size(); i++)
		{
			UserInfo user = (UserInfo) data.get(i);
			// Each user is looked up again by id, and users that are no longer found are left out
			// of both groups.
			UserInfo friend = dataManager.getUserInfoManager()
					.getUserInfo(user.getUserId());
			if (null != friend)
			{
				// Offline counts as offline only when the status text lacks "iPhone", while Hide
				// always does. For example, Offline with a status text containing iPhone lands in
				// online.
				if ((friend.getOnlineStatus().equals("Offline")
						&& !((friend.getStatusText()).contains("iPhone")))
						|| (friend.getOnlineStatus().equals("Hide")))
				{
					offline.add(friend);
				}
				else
				{
					online.add(friend);
				}
			}
		}
		// 清空好友列表
		friends.clear();

		// 添加好友列表
		ArrayList newTags = new ArrayList();
		// Two synthetic rows head the list: id "-1" for the notice entry and "-2" for the
		// add-friend entry. afterTextChanged skips both by these ids.
		UserInfo noticeTag = new UserInfo();
		noticeTag.setUserId("-1");
		noticeTag.setUserName(getString(R.string.friend_notice));
		newTags.add(noticeTag);
		UserInfo addTag = new UserInfo();
		addTag.setUserId("-2");
		addTag.setUserName(getString(R.string.add_friend_add));
		newTags.add(addTag);
		// 好友申请及添加好友不能上下移动
		listView.ignorePosition(0);
		listView.ignorePosition(1);
		// Positions 0 to 2 cover the search header and the two synthetic rows.
		listView.ignorePosition(2);
		friends.addAll(newTags);
		friends.addAll(online);
		friends.addAll(offline);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Function: 搜索框文字监听
	 */
	@Override
	public void afterTextChanged(Editable editable)
	{
		// Empty text restores the full adapter. The filtered adapter built below uses its own list
		// and leaves friends unchanged.
		if (editable.toString() == null || editable.toString().equals(""))
		{
			clearButton.setVisibility(View.INVISIBLE);
			listView.setAdapter(adapter);
		}
		else
		{
			clearButton.setVisibility(View.VISIBLE);
			ArrayList contactInfoList = new ArrayList();
			// 好友列表
			for (int i = 0; i < friends.size(); i++)
			{
				UserInfo contacts = (UserInfo) friends.get(i);
				// 好友申请、添加好友两项不做匹配
				if (contacts.getUserId().equals("-1") || contacts.getUserId().equals("-2"))
				{
					continue;
				}
				// Matches the typed text against the display name first, then against its pinyin
				// form; the continue adds each friend at most once.
				if (contacts.getDisplayName().contains(editable))
				{
					contactInfoList.add(contacts);
					continue;
				}
				com.talletia.ucs.image.PinyinUtils.init();
				if (com.talletia.ucs.image.PinyinUtils.toPinyin(contacts.getDisplayName())
								.contains(editable))
				{
					contactInfoList.add(contacts);
				}
			}
			listView.setAdapter(new FriendListAdapter(this, contactInfoList));
		}
		searchInput.requestFocus();
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int paramInt1, int paramInt2, int paramInt3)
	{
	}

	/**
	 * Function: 执行各种按钮事件
	 */
	public void doBtnAction(View v)
	{
		switch (v.getId())
		{
			// 清除搜索框
			case R.id.comm_search_delete:
				// Clearing the text fires afterTextChanged, which restores the full list.
				searchInput.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		doBtnAction(v);
	}

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window flags are set before super.onCreate and setContentView so the no-title and
		// fullscreen settings take effect.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);

		dataManager = UCSApplication.getInstance().getSdkCore();
		handler = new FriendHandler(this);// 创建Handler
		receiver = new ChatHelper(FriendActivity.class.getName(), handler);// 注册消息通知handler
		// 比较好友名称
		comparator = new com.talletia.ucs.sort.UserNameComparator();

		// 联系人列表
		listView = (HorizontalSlideListView) findViewById(R.id.friend_main_friend_list);
		View constantHeadView = getLayoutInflater().inflate(R.layout.view_comm_search_bar, null);
		searchInput = (EditText) constantHeadView.findViewById(R.id.comm_search);
		clearButton = (ImageView) constantHeadView.findViewById(R.id.comm_search_delete);
		// The header is added before the adapter is set, so it sits at position 0, ahead of the
		// two synthetic rows.
		listView.addHeaderView(constantHeadView);
		friends = new ArrayList();
		adapter = new FriendListAdapter(this, friends);
		listView.setAdapter(adapter);
		searchInput.addTextChangedListener(this);
		searchInput.setOnEditorActionListener(this);
		listView.setRemoveListener2(new FriendCallListener(this));
		listView.setOnItemClickListener(new FriendItemClickListener(this));
		// 加载好友列表
		loadFriends();
	}

	@Override
	protected void onDestroy()
	{
		receiver.unregister();
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Returning false leaves editor actions to the default handling.
		return false;
	}

	@Override
	protected void onPause()
	{
		((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(
				searchInput.getWindowToken(), 0);
		//关闭键盘
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Resetting the text runs afterTextChanged again, so any filter left from before is
		// dropped when the screen comes back.
		super.onResume();
		// 设置搜索框为空，并刷新好友
		searchInput.setText("");
		// 刷新好友
		adapter.notifyDataSetChanged();
		// 右滑恢复按钮恢复正常
		listView.resetSlidingItem();
	}

	@Override
	public void onTextChanged(CharSequence cs, int paramInt1, int paramInt2, int paramInt3)
	{
	}
}
