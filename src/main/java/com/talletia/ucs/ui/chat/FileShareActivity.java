/*
 * Lets the user pick contacts and friends to send one file to, then sends it and reports the
 * outcome. onCreate builds a single Message2, shareRecord, from the intent, fills the sorted
 * contact and friend lists and loads four saved quick groups. Toggling quick-group icons rebuilds
 * the shared selectedUsers map, which the sender later receives whole. Sending runs confirmShare,
 * then optionally saveAndShare, then startShareTask. onShareFinished takes the activity as an
 * argument and reads failedUsers either to offer a retry or to close the page.
 */
package com.talletia.ucs.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sort.ContactNameComparator;
import com.talletia.ucs.sort.UserNameComparator;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupShareInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileShareActivity extends UcsActivity {
	ClientSession sdkConfig;
	UcsDatabase shareDataStore;
	FileShareHandler shareEventHandler;
	MessageSender shareTaskRunner;
	ContactNameComparator groupComparator;
	private UserNameComparator friendComparator;
	private FileShareListAdapter listAdapter;
	private String filePath;
	ExpandableListView listView;
	List groupTitles = new ArrayList();
	List contactItems = new ArrayList();
	List friendItems = new ArrayList();
	// 快速群组1-4的成员
	List<GroupShareInfo> homeContacts;
	List<GroupShareInfo> friendContacts;
	List<GroupShareInfo> groupContacts;
	List<GroupShareInfo> publicContacts;
	private View groupIcon1, groupIcon2, groupIcon3, groupIcon4;
	private TextView onlySelectedButton;
	/**
	 * Selection keyed by a random UUID with the contact or user id as value; duplicates are
	 * checked by value, not key, and the whole map is handed to the sender.
	 */
	Map<String, String> selectedUsers = new HashMap();
	/**
	 * onShareFinished reads the keys as message ids and the values as user ids; the map is cleared
	 * at the start of each send.
	 */
	Map<String, String> failedUsers = new HashMap();
	BottomMenuDialog settingsPopup;

	/**
	 * The one message being shared; every send path reads its type, share id and file info.
	 */
	Message2 shareRecord;
	LoadingDialog progressDialog;

	/**
	 * Rebuilds selectedUsers from scratch out of every quick group whose icon is selected, so any
	 * earlier entries are discarded. A member is kept only if its id is known to the contact or
	 * user-info manager, and an id already present as a value is skipped, so someone in groups 1
	 * and 3 appears once.
	 */
	private void updateSelection() {
		selectedUsers.clear();
		if (groupIcon1.isSelected()) {
			for (GroupShareInfo member : homeContacts) {
				if (sdkConfig.getContactManager().contains(member.getShareId()) ||
					sdkConfig.getUserInfoManager().contains(member.getShareId())) {
					if (!selectedUsers.containsValue(member.getShareId())) {
						selectedUsers.put(CommonUtils.randomUuid(), member.getShareId());
					}
				}
			}
		}

		if (groupIcon2.isSelected()) {
			for (GroupShareInfo member : friendContacts) {
				if (sdkConfig.getContactManager().contains(member.getShareId()) ||
					sdkConfig.getUserInfoManager().contains(member.getShareId())) {
					if (!selectedUsers.containsValue(member.getShareId())) {
						selectedUsers.put(CommonUtils.randomUuid(), member.getShareId());
					}
				}
			}
		}
		
		if (groupIcon3.isSelected()) {
			for (GroupShareInfo member : groupContacts) {
				if (sdkConfig.getContactManager().contains(member.getShareId()) ||
					sdkConfig.getUserInfoManager().contains(member.getShareId())) {
					if (!selectedUsers.containsValue(member.getShareId())) {
						selectedUsers.put(CommonUtils.randomUuid(), member.getShareId());
					}
				}
			}
		}
		
		if (groupIcon4.isSelected()) {
			for (GroupShareInfo member : publicContacts) {
				if (sdkConfig.getContactManager().contains(member.getShareId()) ||
					sdkConfig.getUserInfoManager().contains(member.getShareId())) {
					if (!selectedUsers.containsValue(member.getShareId())) {
						selectedUsers.put(CommonUtils.randomUuid(), member.getShareId());
					}
				}
			}
		}

		// In only-selected mode the visible lists are rebuilt from the new selection; otherwise a
		// redraw is enough.
		if (onlySelectedButton.isSelected()) {
			updateList(true);
		} 
		listAdapter.notifyDataSetChanged();
	}

	// 保存快速群组成员
	static void saveQuickGroup(FileShareActivity activity, int groupType) {
		// Replaces the saved members of quick group groupType with the current selection inside
		// one transaction. The delete's return value and each insert's return value are summed,
		// and only when that sum is zero is the transaction marked successful and the success
		// toast shown; otherwise the fail toast appears and endTransaction runs without the
		// success mark.
		activity.shareDataStore.beginTransaction();
		int result = activity.shareDataStore.deleteShareGroupsByOwnerAndGroup(ClientSession.currentUser.getUserId(), groupType);
		for (String userId : activity.selectedUsers.values()) {
			GroupShareInfo member = new GroupShareInfo();
			member.setGroupId(groupType);
			member.setOwnerId(ClientSession.currentUser.getUserId());
			member.setShareId(userId);
			result += activity.shareDataStore.insertShareGroup(member.toContentValues());
		}
		if (result == 0) {
			activity.shareDataStore.setTransactionSuccessful();
			CommonUtils.showToast(activity.getString(R.string.share_setting_success));
		} else {
			CommonUtils.showToast(activity.getString(R.string.share_setting_fail));
		}
		activity.shareDataStore.endTransaction();
	}

	/**
	 * With onlySelected, each selected id goes to contactItems if the contact manager knows it and
	 * to friendItems otherwise, via the user-info manager; without it, both lists are refilled
	 * from every known entry. Either way both lists are re-sorted and the toggle button is
	 * labelled with the other mode.
	 */
	private void updateList(boolean onlySelected) {
		if (onlySelected) {
			contactItems.clear();
			friendItems.clear();
			for (Object contact : selectedUsers.values()) {
				String cid = (String) contact;
				if (sdkConfig.getContactManager().contains(cid)) {
					contactItems.add(sdkConfig.getContactManager().getGroup(cid));
				} else {
					friendItems.add(sdkConfig.getUserInfoManager().getUserInfo(cid));
				}
			}
			Collections.sort(contactItems, groupComparator);
			Collections.sort(friendItems, friendComparator);
			onlySelectedButton.setText(R.string.share_show_all);
		} else {
			contactItems.clear();
			contactItems.addAll(sdkConfig.getContactManager().getAll().values());
			Collections.sort(contactItems, groupComparator);
			friendItems.clear();
			friendItems.addAll(sdkConfig.getUserInfoManager().getAll().values());
			Collections.sort(friendItems, friendComparator);
			onlySelectedButton.setText(R.string.share_only_select);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Refuses to send, with a toast, when nothing is selected, when offline or when
	 * ClientSession.userState is not 1. A record without a message id first has its file info
	 * stored.
	 */
	final void confirmShare() {
		if (selectedUsers.size() == 0) {
			CommonUtils.showToast(getString(R.string.share_none_selected_tips));
			return;
		}
		if (!NetWorkReceiver.isOnline() || ClientSession.userState != 1) {
			CommonUtils.showToast(getString(R.string.network_error));
			return;
		}
		if (TextUtils.isEmpty(shareRecord.getMsgId())) {
			shareDataStore.insertFileInfo(shareRecord.getFileInfo().toContentValues());
		}
		// The collection_notify preference picks the path: 0, also the default, asks with a
		// dialog, 1 saves to the collection then sends, 2 only sends; any other value does
		// nothing.
		int notifyMode = CommonUtils.getUserPreferences().getInt("collection_notify", 0);
		if (notifyMode == 0) {
			final CommonDialog dialog = new CommonDialog(this);
			dialog.setTitle(R.string.tips);
			dialog.setContentView(R.layout.view_collection_notify_dialog);
			dialog.setNegativeButton(R.string.no, new CollectionNotifyAllListener(this, dialog));
			dialog.setPositiveButton(R.string.yes, new CollectionNotifyGroupListener(this, dialog));
			dialog.show();
		} else if (1 == notifyMode) {
			saveAndShare();
		} else if (2 == notifyMode) {
			startShareTask();
		}
	}
	
	/**
	 * A record with share id 0 gets the current time as its share id and is written back first. A
	 * collection entry and a share-count increment are added only when the user has no entry for
	 * that share id yet, so repeated sends of one file count once; sending follows in every case.
	 */
	final void saveAndShare() {
		if (shareRecord.getShareId() == 0) {
			shareRecord.setShareId(System.currentTimeMillis());
			shareDataStore.updateMsgRecord(shareRecord.getMsgId(), shareRecord.toContentValues());
		}
		// 收藏文件
		if (null == shareDataStore.findCollectionInfo(ClientSession.currentUser.getUserId(),
				shareRecord.getShareId())) {
			ShareInfo info = new ShareInfo();
			info.setShareId(shareRecord.getShareId());
			info.setOwnerId(ClientSession.currentUser.getUserId());
			// A group id of "-1" records the sender as the source; any other group id records the
			// group.
			info.setFromId("-1".equals(shareRecord.getGroupId()) ? shareRecord.getSenderId() : shareRecord.getGroupId());
			info.setShareType(shareRecord.getMsgType());
			info.setShareTime(System.currentTimeMillis());
			info.setFileId(shareRecord.getFileId());
			shareDataStore.insertCollectionInfo(info.toContentValues());
			shareDataStore.updateFileShareCount(shareRecord.getFileId(), 1);
		}
		startShareTask();
	}

	/**
	 * Shows a cancelable progress dialog and clears failedUsers before handing the selection to
	 * the sender, so failures from an earlier attempt are not reported again.
	 */
	final void startShareTask() {
		progressDialog.setMessage(getString(R.string.process));
		progressDialog.setCancelable(true);
		progressDialog.show();
		failedUsers.clear();
		shareTaskRunner.sendMessageWithMap(selectedUsers, shareRecord.getMsgType(), shareRecord.getShareId(),
				shareRecord.getFileInfo());
	}

	// 分享结束：有失败时删除对应记录并提示重试，否则关闭页面
	static void onShareFinished(FileShareActivity activity) {
		// Closes the progress dialog if it is showing; with no failures it toasts success and
		// finishes the activity.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (activity.failedUsers.size() > 0) {
			// For each failed message id, deletes its record, lowers the file's share count by one
			// and drops it from the media manager, in one transaction committed only when the
			// summed delete results are zero.
			activity.shareDataStore.beginTransaction();
			int result = 0;
			for (String msgId : activity.failedUsers.keySet()) {
				result += activity.shareDataStore.deleteMsgRecord(msgId);
				activity.shareDataStore.updateFileShareCount(activity.shareRecord.getFileInfo().getFileId(), -1);
				activity.sdkConfig.getMediaManager().removeMessage(msgId);
			}
			if (result == 0) {
				activity.shareDataStore.setTransactionSuccessful();
			}
			activity.shareDataStore.endTransaction();
			// Builds at most three names. With two failures, index 0 gets " , " and index 1, the
			// last, gets none: "A , B". With five, indices 0 and 1 get separators and index 2
			// none, giving "A , B , C", and "..." is appended because the size exceeds 3.
			int size = activity.failedUsers.size();
			String names = "";
			int index = 0;
			for (String userId : activity.failedUsers.values()) {
				if (index >= 3) {
					break;
				}
				String separator = index != 2 && index != size - 1 ? " , " : "";
				// A failed id is named from the contact manager if it knows it, else from the
				// user-info manager.
				if (activity.sdkConfig.getContactManager().contains(userId)) {
					names = names + activity.sdkConfig.getContactManager().getGroup(userId).getGroupName() + separator;
				} else {
					names = names + activity.sdkConfig.getUserInfoManager().getUserInfo(userId).getUserName() + separator;
				}
				index++;
			}
			String displayNames = activity.failedUsers.size() > 3 ? names + "..." : names;
			CommonDialog dialog = new CommonDialog(activity);
			dialog.setTitle(R.string.tips);
			// The message carries the shortened name list and the full failure count.
			dialog.setMessage(String.format(activity.getString(R.string.share_failed_tips), displayNames,
					String.valueOf(activity.failedUsers.size())));
			dialog.setPositiveButton(R.string.retry, new ShareRetryClickListener(activity));
			dialog.setNegativeButton(R.string.cancle, new ShareFailCancelListener(activity));
			dialog.show();
			return;
		}
		CommonUtils.showToast(activity.getString(R.string.share_success));
		activity.finish();
	}

	/**
	 * Each quick-group button flips its icon's selected state and then rebuilds the selection from
	 * all four icons.
	 */
	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.done:// 执行发送操作
			confirmShare();
			break;
		case R.id.fast_group1:
			groupIcon1.setSelected(!groupIcon1.isSelected());
			updateSelection();
			break;
		case R.id.fast_group2:
			groupIcon2.setSelected(!groupIcon2.isSelected());
			updateSelection();
			break;
		case R.id.fast_group3:
			groupIcon3.setSelected(!groupIcon3.isSelected());
			updateSelection();
			break;
		case R.id.fast_group4:
			groupIcon4.setSelected(!groupIcon4.isSelected());
			updateSelection();
			break;
		case R.id.fast_group_settings:// 快速群组设置
			settingsPopup.show();
			break;
		case R.id.btn_only_selected:// 仅显示已选
			onlySelectedButton.setSelected(!onlySelectedButton.isSelected());
			updateList(onlySelectedButton.isSelected());
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the record source from the intent: no msgId and shareId 0 means a local file at
	 * filePath, wrapped in a new record whose share id is the current time; a msgId with shareId 0
	 * means an existing message, looked up in the media manager first and then in the database
	 * with its file info attached; a nonzero shareId means a collection entry, rebuilt as a record
	 * with message id "-1".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_share);
		sdkConfig = UCSApplication.getInstance().getSdkCore();
		shareDataStore = UCSApplication.getInstance().getSdkHelper();
		shareEventHandler = new FileShareHandler(this);
		shareTaskRunner = new MessageSender(FileShareActivity.class.getName(), shareEventHandler);
		groupComparator = new ContactNameComparator();
		friendComparator = new UserNameComparator();
		String msgId = getIntent().getStringExtra("msgId");
		long shareId = getIntent().getLongExtra("shareId", 0);

		if (TextUtils.isEmpty(msgId) && shareId == 0) {// 本地文件
			filePath = getIntent().getStringExtra("filePath");
			int msgType = getIntent().getIntExtra("msgType", 0);
			shareRecord = new Message2();
			shareRecord.setMsgType(msgType);
			shareRecord.setSenderId(ClientSession.currentUser.getUserId());
			shareRecord.setSendTime(System.currentTimeMillis());
			shareRecord.setShareId(System.currentTimeMillis());
			FileInfo fileInfo = MessageSender.createMessageInfo(filePath, msgType);
			shareRecord.setFileId(fileInfo.getFileId());
			shareRecord.setFileInfo(fileInfo);
		} else if (shareId == 0) {// 消息文件
			shareRecord = sdkConfig.getMediaManager().getMessage(msgId);
			if (null == shareRecord) {
				shareRecord = shareDataStore.findMsgRecord(msgId);
				shareRecord.setFileInfo(shareDataStore.findFileInfo(shareRecord.getFileId()));
			}
		} else {// 收藏文件
			ShareInfo shareInfo = shareDataStore.findCollectionInfo(ClientSession.currentUser.getUserId(), shareId);
			FileInfo fileInfo = shareDataStore.findFileInfo(shareInfo.getFileId());
			shareRecord = new Message2();
			shareRecord.setMsgId("-1");
			shareRecord.setMsgType(shareInfo.getShareType());
			shareRecord.setSendTime(System.currentTimeMillis());
			shareRecord.setShareId(shareInfo.getShareId());
			shareRecord.setFileId(fileInfo.getFileId());
			shareRecord.setFileInfo(fileInfo);
		}

		// Both lists start with every known contact and friend, sorted.
		contactItems.clear();
		contactItems.addAll(sdkConfig.getContactManager().getAll().values());
		Collections.sort(contactItems, groupComparator);
		friendItems.clear();
		friendItems.addAll(sdkConfig.getUserInfoManager().getAll().values());
		Collections.sort(friendItems, friendComparator);

		groupTitles.add(getString(R.string.my_home_title));
		groupTitles.add(getString(R.string.my_friends));
		// Quick groups 1 to 4 are loaded once here; saveQuickGroup writes the database but does
		// not itself reload these lists.
		homeContacts = shareDataStore.listShareGroupsByOwnerAndGroup(ClientSession.currentUser.getUserId(), 1);
		friendContacts = shareDataStore.listShareGroupsByOwnerAndGroup(ClientSession.currentUser.getUserId(), 2);
		groupContacts = shareDataStore.listShareGroupsByOwnerAndGroup(ClientSession.currentUser.getUserId(), 3);
		publicContacts = shareDataStore.listShareGroupsByOwnerAndGroup(ClientSession.currentUser.getUserId(), 4);

		groupIcon1 = this.findViewById(R.id.icon_group1);
		groupIcon2 = this.findViewById(R.id.icon_group2);
		groupIcon3 = this.findViewById(R.id.icon_group3);
		groupIcon4 = this.findViewById(R.id.icon_group4);
		onlySelectedButton = (TextView) this.findViewById(R.id.btn_only_selected);
		progressDialog = CommonUtils.createLoadingDialog(this, getString(R.string.process));
		progressDialog.setOnCancelListener(new FileShareCancelListener(this));
		listView = (ExpandableListView) this.findViewById(R.id.expandableListView);
		listAdapter = new FileShareListAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnChildClickListener(new FileShareChildClickListener(this));
		listView.setOnGroupClickListener(new FileShareGroupClickListener(this));

		settingsPopup = new BottomMenuDialog(this);
		settingsPopup.setContentView(R.layout.view_popup_sharegroup_settings);
		// One listener serves all four panels and the cancel entry of the settings popup.
		SharePopupClickListener popupItemListener = new SharePopupClickListener(this);
		settingsPopup.findViewById(R.id.popup_panel1).setOnClickListener(popupItemListener);
		settingsPopup.findViewById(R.id.popup_panel2).setOnClickListener(popupItemListener);
		settingsPopup.findViewById(R.id.popup_panel3).setOnClickListener(popupItemListener);
		settingsPopup.findViewById(R.id.popup_panel4).setOnClickListener(popupItemListener);
		settingsPopup.findViewById(R.id.popup_cancle).setOnClickListener(popupItemListener);
		// Expands the group at index 1, the second title added above.
		listView.expandGroup(1);
	}

	@Override
	protected void onDestroy() {
		// The sender is released before the activity is torn down.
		shareTaskRunner.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		listAdapter.notifyDataSetChanged();
		super.onResume();
	}
}
