/*
 * Binds one chat id to a UI Handler by putting it into the session's message table in the
 * constructor and register, and removing it in unregister. refresh starts a background
 * ChatRefreshTask when userState is 1 and otherwise calls tryAutoLogin. tryAutoLogin is guarded by
 * the requesting flag, which start and dismissTimer clear. Static helpers format message times,
 * build preview text for messages and calls, show group avatars, save bitmaps and the chat
 * background, and compute an age from a birth date.
 */
package com.talletia.ucs.sdk.callback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.request.api.FeedbackRequest;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.service.LoginService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class ChatHelper
{
	static final String				TAG					= ChatHelper.class.getSimpleName();
	/**
	 * While true, tryAutoLogin does nothing, so only one login attempt runs at a time; start and
	 * dismissTimer set it back to false.
	 */
	boolean							requesting			= false;									//处于请求状态时不必继续请求
	/**
	 * Each helper has its own Timer, used only to schedule the 10-second task in tryAutoLogin.
	 */
	private Timer					timer				= new Timer();
	private String					chatId;
	UcsDatabase sdkdb = null;

	Handler							handler;
	/**
	 * 下拉刷新时向服务器取群组的历史消息
	 */
	final GroupHistoryRefresher		handlerRegistry		= new GroupHistoryRefresher();

	/**
	 * 聊天信息Helper初始化
	 * 
	 * @param chatId
	 *            聊天Id
	 * @param handler
	 *            接收该聊天消息的Handler
	 */
	public ChatHelper(String chatId, Handler handler)
	{
		UCSApplication.getInstance().getSdkCore().getMessageTable().put(chatId, handler);
		this.chatId = chatId;
		this.handler = handler;
		this.accountManager = UCSApplication.getInstance().getSdkCore();
		this.sdkdb = UCSApplication.getInstance().getSdkHelper();
	}

	/**
	 * 格式化时间.默认格式MM-dd HH:mm<br>
	 * 今天的日期是：05-31<br>
	 * 调用formatTime(m)<br>
	 * 如果时间是 05-31 21:40 将返回 21:40<br>
	 * 如果时间是 05-30 23:20 将返回 昨天<br>
	 * 如果时间是 04-05 20:10 将返回 04-05<br>
	 * 如果是跨年<br>
	 * 如果时间是2011-04-05 20:10 将返回 04-05 20:10<br>
	 */
	public static String formatTime(long timemillis)
	{
		SimpleDateFormat model = new SimpleDateFormat("MM-dd HH:mm" ,Locale.getDefault());
		Context ctx = UCSApplication.getInstance();
		Calendar curTime = Calendar.getInstance();
		Calendar msgTime = Calendar.getInstance();
		msgTime.setTimeInMillis(timemillis);
		// The pattern "MM-dd HH:mm" gives 11 characters, so substring(6) keeps "HH:mm" and
		// substring(0, 6) keeps "MM-dd " with a trailing space; for example "05-31 21:40" becomes
		// "21:40" on the same day and "05-31 " on an older day of the same year.
		if (curTime.get(Calendar.YEAR) == msgTime.get(Calendar.YEAR))
		{// 同年
			if (curTime.get(Calendar.DAY_OF_YEAR) == msgTime.get(Calendar.DAY_OF_YEAR))// 同一天
				return model.format(msgTime.getTime()).substring(6);
			else if (curTime.get(Calendar.DAY_OF_YEAR) == msgTime.get(Calendar.DAY_OF_YEAR) + 1) // 昨天
				return ctx.getString(R.string.yesterday);
			else
				return model.format(msgTime.getTime()).substring(0, 6); // month
																		// and
																		// day
		} else
			return model.format(msgTime.getTime());
	}

	/***
	 * 获取聊天消息的提示信息,如:发送者: 图片、语音、视频、通话结果
	 */
	public static String describeMessage(Message2 msg)
	{
		Context ctx = UCSApplication.getInstance();
		String content = "";
		// A sender prefix is added only when neither the group id nor the sender id is "-1". The
		// name is the member's card, or the sender id if no member is found, cut to six characters
		// plus "..": "Alexandra" becomes "Alexan..: ".
		if(!"-1".equals(msg.getGroupId()) && !"-1".equals(msg.getSenderId())) {
			GroupMember groupMember = UCSApplication.getInstance().getSdkHelper().findGroupMember(msg.getGroupId(),msg.getSenderId());
			if (groupMember != null)
				content = groupMember.getUserCard();
			else
				content = msg.getSenderId();
			content = content.length() > 6 ? content.substring(0, 6) + ".." : content;
			content += ": ";
		}
		// Types 0 and 6 append the raw content, 1 to 3 append a localized media label, and 4 and 5
		// append a call label plus describeCall. Any other type appends nothing, so only the
		// prefix, possibly empty, is returned.
		switch (msg.getMsgType())
		{
		case 0:
			content += msg.getContent();
			break;
		case 1:
			content += ctx.getString(R.string.pic);
			break;
		case 2:
			content += ctx.getString(R.string.audio);
			break;
		case 3:
			content += ctx.getString(R.string.video);
			break;
		case 4:
			content += ctx.getString(R.string.audio_call) + describeCall(msg);
			break;
		case 5:
			content += ctx.getString(R.string.video_call) + describeCall(msg);
			break;
		// Location messages keep the address in their content.
		case 6:
			content += msg.getContent();
			break;
		default:
			break;
		}
		return content;
	}

	/**
	 * 保存图片
	 */
	public static void saveBitmap(Bitmap bm)
	{
		if (bm != null)
		{
			// The save runs on its own BitmapSaveThread so the caller is not blocked; a null
			// bitmap starts no thread.
			Thread thread = new BitmapSaveThread(bm);
			thread.start();
		}
	}

	/**
	 * 显示群成员的头像
	 */
	public static void showAvatars(ImageView[] views, List<GroupMember> members)
	{

		ClientSession sdkor = UCSApplication.getInstance().getSdkCore();
		// The first pass resets every view: views within the member count get the avatar of a
		// fresh UserInfo, and the rest get the default family portrait drawable.
		for (int i = 0; i < views.length; i++)
		{
			if (i < members.size())
				views[i].setImageBitmap(new UserInfo().getAvatar());
			else
				views[i].setImageResource(R.drawable.icon_family_portrait_default);
		}

		int j = 0;
		UserInfo user = null;
		// The second pass fills views in member order. j advances only when an avatar is set, so a
		// member with no UserInfo is skipped and later members move one view left. The loop stops
		// once every view is filled.
		for (GroupMember member : members)
		{

			if (j == views.length)
				break;
			String userId = member.getUserId();
			// The current user's avatar is taken from the session instead of the user info
			// manager.
			if (userId.equals(ClientSession.currentUser.getUserId()))
			{// 当前用户
				views[j++].setImageBitmap(ClientSession.currentUser.getAvatar());
				continue;
			}
			user = sdkor.getUserInfoManager().getUserInfo(userId);
			if (user != null)
				views[j++].setImageBitmap(user.getAvatar());
		}
	}

	/**
	 * 重新登记Handler(界面重新加载会话时调用)
	 */
	public void register()
	{
		UCSApplication.getInstance().getSdkCore().getMessageTable().put(chatId, handler);
	}

	/**
	 * 重连成功后：允许下次自动重连，并取回断线期间的群组消息
	 */
	public void start()
	{
		// The flag is cleared before refreshing so that the next tryAutoLogin is not blocked by an
		// earlier attempt.
		requesting = false;
		refreshMessages();
	}

	/**
	 * 下拉刷新：在线时取群组消息，离线时尝试重新登录
	 */
	public void refresh()
	{
		// Only userState 1 counts as online here; tryAutoLogin then acts only for states -1 and 2.
		if (ClientSession.userState == 1)
			refreshMessages();
		else
			tryAutoLogin();
	}

	/**
	 * Static and package-visible, so code in this package can reset the login guard of a given
	 * helper.
	 */
	static void dismissTimer(ChatHelper helper)
	{
		helper.requesting = false;
	}

	public void refreshMessages()
	{
		// Each call starts a new thread and does not check for a refresh already running.
		Thread thread = new Thread(new ChatRefreshTask(this));
		thread.start();
	}

	/**
	 * 向服务器请求用户反馈信息
	 * */
	public void fetchFromServer(String contactId)
	{
		// The contact id goes out as the request content of an anonymous post, and
		// ChatRequestCallback receives the reply with this helper.
		FeedbackRequest request = new FeedbackRequest(new ChatRequestCallback(this));
		request.setContent(contactId).postAnonymous();

	}

	private ClientSession accountManager = null;

	/**
	 * 自动重连登陆服务器
	 */
	public void tryAutoLogin()
	{
		// All four must hold: the network is online, the state is -1 or 2, the session is running
		// and no attempt is in flight.
		if (NetWorkReceiver.isOnline() &&
				(ClientSession.userState == -1 ||
				ClientSession.userState == 2) &&
				ClientSession.isRunning &&
				!requesting)
		{
			requesting = true;
			// For state -1, LoginService is started with the last stored account and password. If
			// none is stored, the method returns with requesting still true and no timer set, so
			// later calls are skipped until start or dismissTimer runs.
			if (ClientSession.userState == -1)
			{
				LoginInfo loginInfo = CommonUtils.getLastLoginUser();
				if(loginInfo == null)
					return;
				Intent intent = new Intent(UCSApplication.getInstance(),
									   LoginService.class);
				intent.putExtra("account", loginInfo.getAccount());
				intent.putExtra("pwd", loginInfo.getPassword());
				UCSApplication.getInstance().startService(intent);
			} else {
				// For state 2, the state is set to 2 again and the IMS LoginManager's
				// userLogoutServer is called.
				ClientSession.userState = 2;
				com.talletia.ucs.sdk.ims.LoginManager.userLogoutServer();
			}
			
			ChatDismissTimerTask dismissTimerTask = new ChatDismissTimerTask(this);
			// This runs once, 10000 ms later, on this helper's timer.
			timer.schedule(dismissTimerTask, 10000);
		}
	}

	/*
	 * 获取通话记录的描述
	 */
	public static String describeCall(Message2 msg)
	{
		Context ctx = UCSApplication.getInstance();
		// sendType 2 with empty content means no answer. Other send types mean cancelled when
		// empty and refused when the content is "-1". Any other content is a duration, formatted
		// into the duration string.
		if (msg.getSendType() == 2)
			return TextUtils.isEmpty(msg.getContent()) ? ctx.getString(R.string.msg_call_no_answer)
					: String.format(ctx.getString(R.string.msg_call_duration), msg.getContent());
		else
			return TextUtils.isEmpty(msg.getContent()) ? ctx.getString(R.string.msg_call_cancle)
					: ("-1".equals(msg.getContent()) ? ctx.getString(R.string.msg_call_refuse)
							: String.format(ctx.getString(R.string.msg_call_duration), msg.getContent()));
	}

	/*
	 * 保存背景图片信息
	 */
	public static void saveBackground(String url)
	{
		SharedPreferences preferences = CommonUtils
				.getUserPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		// The background is stored under "background_res" with a synchronous commit, and then a
		// message with what 15 is broadcast.
		editor.putString("background_res", url);
		editor.commit();
		Message message = Message.obtain();
		message.what = 15;
		CommonUtils.broadcastMessage(message);
	}

	public static int calculateAge(String birthDay)
	{
		Date birthDate = null;
		try
		{
			// If parsing fails, the error is logged, birthDate stays null and 0 is returned. A
			// birth date in the future also returns 0.
			birthDate = new SimpleDateFormat("yyyy-MM-dd" ,Locale.getDefault()).parse(birthDay);

		} catch (Exception e)
		{
			FileLogger.error(TAG, e.getMessage(), e);
		}
		if (birthDate != null)
		{
			Calendar calNow = Calendar.getInstance();
			Calendar calBirth = Calendar.getInstance();
			calBirth.setTime(birthDate); 
			if (calNow.before(calBirth))
				return 0;
			int yearNow = calNow.get(Calendar.YEAR);
			// Despite the names, these hold day-of-year. The age drops by one when today's day is
			// earlier than the birth day: born 2000-06-10 and checked on 2024-03-01 gives 24 - 1 =
			// 23.
			int monthNow = calNow.get(Calendar.DAY_OF_YEAR);
			calNow.setTime(birthDate);
			int yearBirth = calNow.get(Calendar.YEAR);
			int monthBirth = calNow.get(Calendar.DAY_OF_YEAR);
			int age = yearNow - yearBirth;
			if (monthNow < monthBirth)
			{
				age--;
			}
			return age;
		} else
		{
			return 0;
		}
	}

	public void unregister()
	{
		// Removes whatever handler is stored under this chat id, even one put there by another
		// helper.
		UCSApplication.getInstance().getSdkCore().getMessageTable().remove(chatId);
	}
}
