/*
 * Backs the profile, chat-detail and phone-binding screens. It registers the screen's Handler in
 * the session message table under clientId, then issues group, note-name and phone-bind operations
 * whose results come back to that Handler or as broadcasts. The static helpers first wipe a chat's
 * stored records and then its in-memory conversation, notification and media state; another helper
 * deletes a message's local files.
 */
package com.talletia.ucs.sdk.callback;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.request.api.BindMobileAuthCodeRequest;
import com.talletia.ucs.sdk.request.api.BindMobileRequest;
import com.talletia.ucs.sdk.session.ClientSession;

import java.io.File;
import java.util.Random;

/**
 * 资料界面(聊天详情、用户资料、手机绑定)的会话控制器：构造时把Handler登记到消息表，
 * 界面销毁时必须调用unregisterHandler。
 */
public class SessionController
{
	static final String TAG = SessionController.class.getSimpleName();

	private static final Random RANDOM = new Random();

	Handler handler;

	private String clientId;

	/**
	 * Read once from the application when the controller is built, and used at once by the
	 * constructor to register the Handler.
	 */
	private ClientSession session = UCSApplication.getInstance().getSdkCore();

	public SessionController(String clientId, Handler handler)
	{
		this.session.getMessageTable().put(clientId, handler);
		this.clientId = clientId;
		this.handler = handler;
	}

	public final void unregisterHandler()
	{
		this.session.getMessageTable().remove(this.clientId);
	}

	/**
	 * 退出群组：创建者解散群组(结果65)，其他成员离开群组(结果64)
	 */
	public final void quitGroup(String groupId)
	{
		GroupInfo group = session.getContactManager().getGroup(groupId);
		// A group missing from the contact manager takes the leave path, so only a known group
		// whose creator is the current user is dissolved.
		if (group != null && ClientSession.currentUser.getUserId().equals(group.getCreatorId()))
		{
			ImsCommands.deletePublicGroup(groupId);
		}
		else
		{
			ImsCommands.leavePublicGroup(groupId, ClientSession.currentUser.getUserId());
		}
	}

	/**
	 * 修改好友备注名，保存后广播消息12
	 */
	public final void updateUserInfo(String userId, String noteName)
	{
		UserInfo user = session.getUserInfoManager().getUserInfo(userId);
		if (user != null)
		{
			user.setNoteName(noteName);
		}
		// The stored row for the pair of userId and current user is updated even when no cached
		// UserInfo exists, so the database change does not depend on the in-memory copy.
		ContentValues values = new ContentValues();
		values.put("noteName", noteName);
		UCSApplication.getInstance().getSdkHelper().updateUserInfo(userId,
				ClientSession.currentUser.getUserId(), values);
		Message msg = Message.obtain();
		msg.what = 12;
		msg.obj = userId;
		CommonUtils.broadcastMessage(msg);
	}

	/**
	 * 绑定(op "1")或解绑(op "0")手机号，结果以消息80发给Handler
	 */
	public final void requestPhoneBind(String userId, String phone, String op)
	{
		// Replies go through a PhoneBindCallback holding op, so a 200 reply becomes 12 for "0" and
		// 11 for any other op.
		new BindMobileRequest(new PhoneBindCallback(this, op)).setUserLogin(userId)
				.setUserMobile(phone).setOperFlag(op).postAnonymous();
	}

	/**
	 * 向待绑定的手机发送验证码，结果以消息80发给Handler
	 */
	public final void sendUserRequest(String userId, String phone, String code, String type)
	{
		// A null op makes the callback report a 200 reply as 7, the verification-code outcome,
		// rather than as a bind result.
		new BindMobileAuthCodeRequest(new PhoneBindCallback(this, null)).setUserLogin(userId)
				.setUserMobile(phone).setOperFlag(type).setSmContent(code).postAnonymous();
	}

	/**
	 * 生成6位数字验证码
	 */
	public static String generateRandomCode()
	{
		// nextInt gives 0 to 999999 and %06d left-pads with zeros, so 4271 becomes "004271"; the
		// result always has six digits.
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	/**
	 * 清空与好友的聊天记录
	 */
	public static void clearUserData(String userId)
	{
		UCSApplication.getInstance().getSdkHelper().deleteChat(
				ClientSession.currentUser.getUserId(), userId);
		clearCachedMessages(userId);
	}

	/**
	 * 清空群组的聊天记录
	 */
	public static void clearGroupData(String groupId)
	{
		UCSApplication.getInstance().getSdkHelper().deleteGroupChat(
				ClientSession.currentUser.getUserId(), groupId);
		clearCachedMessages(groupId);
	}

	/**
	 * 删除消息在本地的文件及缩略图
	 */
	public static void deleteMessageFiles(FileInfo fileInfo)
	{
		if (fileInfo == null)
		{
			return;
		}
		if (!TextUtils.isEmpty(fileInfo.getFilePath()))
		{
			new File(fileInfo.getFilePath()).delete();
		}
		if (!TextUtils.isEmpty(fileInfo.getThumbnailPath()))
		{
			new File(fileInfo.getThumbnailPath()).delete();
		}
	}

	// 聊天记录删除后，清掉内存中的未读计数、通知及正在显示的消息
	private static void clearCachedMessages(String chatId)
	{
		ClientSession session = UCSApplication.getInstance().getSdkCore();
		session.getSubscriptionManager().removeConversation(chatId);
		session.getRegistrationManager().clearNotification(chatId);
		// chatId must not be null here. The media manager is cleared only when the wiped chat is
		// the one named by ClientSession.groupId.
		if (chatId.equals(ClientSession.groupId))
		{
			session.getMediaManager().clear();
		}
	}
}
