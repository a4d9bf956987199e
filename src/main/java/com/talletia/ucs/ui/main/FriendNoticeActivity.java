/*
 * Lists incoming requests and lets the user accept them. loadNotices copies the qualifying notices
 * from the presence manager into the shared notices list. It moves status 0 to 1 in memory and
 * then marks new invites handled in the database. Tapping a status control accepts one request:
 * its status becomes 2, the change is stored, and a positive reply is sent. A ChatHelper receiver
 * is created with FriendNoticeHandler and unregistered in onDestroy.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;
import com.talletia.ucs.image.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendNoticeActivity extends UcsActivity
{
	private static final String TAG = FriendNoticeActivity.class.getSimpleName();

	// receiver
	private ChatHelper receiver;

	private Handler handler;
	// data manager
	ClientSession dataManager;

	// listView
	private ListView noticeList;

	FriendNoticeAdapter noticeAdapter;

	List notices = new ArrayList();

	UcsDatabase noticeService;

	final void loadNotices()
	{
		notices.clear();
		// Walks from the last index down to 0, so the list holds notices in reverse index order;
		// only entries with group id "-1" are kept.
		for(int i=dataManager.getPresenceManager()
				.getNotices().size()-1;i>=0;i--)
		{
			GroupJoinRequest notice = (GroupJoinRequest) dataManager.getPresenceManager()
					.getNotices().valueAt(i);
			if("-1".equals(notice.getGroupId()))
			{
				notices.add(notice);
				// Status 0 is changed to 1 in memory only; the database is updated by the single
				// call after the loop.
				if(notice.getStatus() == 0)
				{
					//更新数据状态
					notice.setStatus(1);
				}
			}
		}
		noticeService.markNewInvitesHandled(ClientSession.currentUser.getUserId());
	}

	/**
	 * 弹出删除申请的对话框
	 */
	static void showDeleteDialog(FriendNoticeActivity activity, GroupJoinRequest notice)
	{
		// Builds a bottom menu with delete and cancel actions; both listeners get the dialog, and
		// the delete listener also gets the notice.
		BottomMenuDialog dialog = new BottomMenuDialog(activity);
		dialog.setContentView(R.layout.view_popup_delete_dialog);
		dialog.findViewById(R.id.delete).setOnClickListener(new DeleteFriendListener(activity, dialog, notice));
		dialog.findViewById(R.id.cancel).setOnClickListener(new CancelDialogListener(activity, dialog));
		dialog.show();
	}

	/**
	 * Function: 执行各种按钮事件
	 */
	public void doBtnAction(View v)
	{
		switch (v.getId())
		{
			// 返回键
			case R.id.btn_back:
				finish();
				break;
			// 同意申请
			case R.id.status:
				// Without a network connection nothing changes, so no accept is recorded while
				// offline.
				if(CommonUtils.checkNetworkAvailable())
				{
					// The clicked view's tag holds the Integer key of its notice, and a missing
					// notice ends the action.
					GroupJoinRequest user = dataManager.getPresenceManager()
							.getNotice(((Integer)v.getTag()).intValue());
					if(user == null)
					{
						break;
					}
					// Status 2 is saved in memory and in the database before the accept reply is
					// sent, and then the list is redrawn.
					user.setStatus(2);
					noticeService.updateNewInvite(user.getRequestId(), user.toContentValues());
					//发送添加命令
					ImsCommands.sendAddReply(user.getUserId(), true);
					noticeAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_notice);
		dataManager = UCSApplication.getInstance().getSdkCore();
		noticeService = UCSApplication.getInstance().getSdkHelper();
		handler = new FriendNoticeHandler(this);
		receiver = new ChatHelper(FriendNoticeActivity.class.getName(), handler);
		//加载好友申请信息
		loadNotices();
		// The notices are loaded before the adapter is created and attached.
		noticeList = (ListView) findViewById(R.id.notice_list);
		// notice adapter
		noticeAdapter = new FriendNoticeAdapter(this,this);
		noticeList.setAdapter(noticeAdapter);
		noticeList.setOnItemClickListener(new FriendNoticeItemClickListener(this));
		noticeList.setOnItemLongClickListener(new FriendNoticeLongClickListener(this));
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		receiver.unregister();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws the list each time the screen comes back to the foreground.
		noticeAdapter.notifyDataSetChanged();
	}
}
