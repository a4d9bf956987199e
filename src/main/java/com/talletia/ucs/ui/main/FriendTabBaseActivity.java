/*
 * Tab host that shows either FriendActivity or HomeActivity inside its own layout, chosen by two
 * radio buttons. Checking one button unchecks the other and starts the matching activity through
 * the LocalActivityManager. That activity's window decor view then replaces the content
 * container's child. The dots for new friend and group notices are refreshed on each resume, and
 * every touch also goes to a gesture detector built with FlingFinishListener.
 */
package com.talletia.ucs.ui.main;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.callback.ChatHelper;

public class FriendTabBaseActivity extends ActivityGroup implements OnCheckedChangeListener
{
	private RadioButton friendsTab;
	private RadioButton groupTab;
	private LinearLayout contentContainer;

	private LocalActivityManager activityManager;

	// receiver
	private ChatHelper receiver;
	private FriendTabBaseHandler handler;

	/** gestureDetector */
	private GestureDetector gestureDetector;
	/** newFriendDot */
	private ImageView newFriendDot;
	/** newGroupDot */
	private ImageView newGroupDot;

	private ClientSession dataManager;

	final void refreshBadges()
	{
		// Both dots are hidden first, and each is shown only when its notice count is above zero.
		newFriendDot.setVisibility(View.GONE);
		newGroupDot.setVisibility(View.GONE);
		if(dataManager.getPresenceManager().getFriendNoticeCount() >0)
		{
			newFriendDot.setVisibility(View.VISIBLE);
		}
		if(dataManager.getPresenceManager().getGroupNoticeCount() >0)
		{
			newGroupDot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Method: switchTab
	 */
	private void switchTab(String id, Intent intent)
	{
		// The started activity's decor view is moved into the container and replaces the previous
		// tab's view; the ids "0" and "1" name the two tabs.
		Window subActivity = activityManager.startActivity(id, intent);
		View tabView = subActivity.getDecorView();
		contentContainer.removeAllViews();
		contentContainer.addView(tabView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// 手势检测
		gestureDetector.onTouchEvent(ev);
		// The detector sees every event, but dispatch then continues as usual, so touches still
		// reach the views.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 各种按钮的实现
	 */
	public void doBtnAction(View v)
	{
		switch (v.getId())
		{
		case R.id.comm_title_left:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton, boolean isChecked)
	{
		// Unchecking the other button fires this callback again with false, and returning here
		// stops that second call. For example, checking the group tab calls
		// friendsTab.setChecked(false), which arrives here and returns.
		if (!isChecked)
		{
			return;
		}
		Intent intent = new Intent();
		switch (paramCompoundButton.getId())
		{
			case R.id.friend_tab_friends:
				groupTab.setChecked(false);
				intent.setClass(this, com.talletia.ucs.ui.main.FriendActivity.class);
				switchTab("0", intent);
				break;
			case R.id.friend_tab_group:
				friendsTab.setChecked(false);
				intent.setClass(this, com.talletia.ucs.ui.main.HomeActivity.class);
				switchTab("1", intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//数据管理
		dataManager = UCSApplication.getInstance().getSdkCore();
		//创建Handler
		handler = new FriendTabBaseHandler(this);
		//注册消息通知handler
		receiver = new ChatHelper(FriendTabBaseActivity.class.getName(), handler);
		// 取到local activity manager
		activityManager = getLocalActivityManager();
		// 全局布局
		setContentView(R.layout.activity_friend_tab_base);
		// 手势监听
		gestureDetector = new GestureDetector(this, new FlingFinishListener(this));
		// 新消息提示点
		newFriendDot = (ImageView)findViewById(R.id.friend_new_msg);
		newGroupDot = (ImageView)findViewById(R.id.group_new_msg);
		// 中心视图和两个切换的radio按钮
		contentContainer = (LinearLayout) findViewById(R.id.friend_tab_content);
		friendsTab = (RadioButton) findViewById(R.id.friend_tab_friends);
		groupTab = (RadioButton) findViewById(R.id.friend_tab_group);
		
		// The listeners are attached before setChecked(true), so that call loads the friends tab
		// as the first content.
		friendsTab.setOnCheckedChangeListener(this);
		groupTab.setOnCheckedChangeListener(this);

		// 初始化选中第一个按钮
		friendsTab.setChecked(true);
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// 注销消息通知
		receiver.unregister();
		super.onDestroy();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		// refreshBadges runs before super.onResume and reads the counts from the presence manager
		// each time.
		refreshBadges();
		super.onResume();
	}
}
