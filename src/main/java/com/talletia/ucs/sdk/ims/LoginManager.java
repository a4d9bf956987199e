/*
 * Static entry points for the login lifecycle and its alarms. Login, forced logon and continued
 * logon each start a new thread running a task, so their native calls happen off the caller's
 * thread, while logout and thread launch call native code directly. The remaining methods arm or
 * cancel repeating AlarmManager broadcasts to PhoneStateReceiver, told apart by intent action.
 * Each cancel method rebuilds the intent its register method used, with the same request code and
 * flags, so the PendingIntent matches.
 */
package com.talletia.ucs.sdk.ims;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.SystemClock;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.receiver.PhoneStateReceiver;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.session.ClientSession;

public class LoginManager 
{
	/**
	 * Package-visible so the logon tasks log under the same tag.
	 */
	final static String logTag = LoginManager.class.getSimpleName();
	
	/**
	 * 获取用户登陆操作的监听器
	 */
	public static ServerStateListener getLoginCallback()
	{
		// Reads the listener straight from OcxEventCallBack; nothing is cached in this class.
		return OcxEventCallBack.ulci;
	}
	
	/**
	 * 用户登陆
	 * @param ucsLogonPara 用户登陆参数对象
	 */
	public static void userLogin(UCSLogonPara ucsLogonPara)
	{
		Context context = UCSApplication.getInstance();
		// Preferences are kept per account: the file name is the soft-phone ID plus "_pref", and
		// mode 0 is private.
		SharedPreferences settings = context.getSharedPreferences(ucsLogonPara.chSoftPhone + "_pref", 0);
		// Both etags default to "0" when absent, for example on the first login for an account,
		// and are copied into the parameter before logon.
		String userEtaq = settings.getString("max_user_etag", "0");
		String addrEtag = settings.getString("addr_list_etag", "0");
		ucsLogonPara.cAddrlistEtag = addrEtag;
		ucsLogonPara.RosterMAXEtag = userEtaq;

		FileLogger.debug("TAG","--- userLogin ---userEtag=" + userEtaq+"&&addrEtag="+addrEtag);

		// The same parameter object is handed to LogonTask, which later writes server addresses
		// into it on the new thread.
		new Thread(new LogonTask(ucsLogonPara)).start();
	}
	
	/**
	 * 添加用户登陆操作的监听器
	 */
	public static void addLoginCallback(ServerStateListener ucsLoginCallback)
	{
		OcxEventCallBack.addUcsLoginCallbackInterface(ucsLoginCallback);
	}

	/**
	 * 启动线程
	 * @param cMsg
	 */
	public static void launchThreads(String cMsg)
	{
		FileLogger.debug(LoginManager.logTag, "--- launcherThreads ---");
		OcxNative.jni_launcherThreads(cMsg);
	}

	/**
	 * 注销
	 */
	public static void userLogoutServer()
	{
		FileLogger.debug(LoginManager.logTag, "--- userLogoutServer ---");
		// Called directly on the caller's thread, unlike the logon paths, which each start a
		// thread.
		OcxNative.jni_bLogoutServer();
	}

	/**
	 * 强制登陆
	 */
	public static void forceLogonServer()
	{
		FileLogger.debug(LoginManager.logTag, "--- forceLogonServer ---");
		// Returns at once; name resolution and the native call happen on the new thread.
		new Thread(new ForceLogonTask()).start();
	}

	/**
	 * 继续登陆
	 */
	public static void goOnLogonServer()
	{
		FileLogger.debug(LoginManager.logTag, "--- goOnLogonServer ---");
		new Thread(new  GoOnLogonTask()).start();
	}

	/**
	 * 再次登陆
	 */
	public static void relogin()
	{
		// Acts only in states 2 and 3; any other state makes this a no-op.
		if(ClientSession.userState == 2 || ClientSession.userState == 3)
		{
			FileLogger.debug(LoginManager.logTag, "--- relogin ---");
			ClientSession.isRunning = false;
			// State 3 is what ReloginWatchTask checks to keep retrying, so setting it here keeps
			// that timer going.
			ClientSession.userState = 3;
			LoginInfo loginInfo = CommonUtils.getLastLoginUser();
			UCSLogonPara ucsLogonPara = new UCSLogonPara();
			ucsLogonPara.chSoftPhone = ClientSession.userInfoPara.cURI;
			// The password comes from the last saved login, while the URI comes from the current
			// session.
			ucsLogonPara.chPassword = loginInfo.getPassword();
			ucsLogonPara.chVersion = ClientSession.versionName;
			userLogin(ucsLogonPara);
			Message msg = Message.obtain();
			// Message code 10 is also broadcast by ReloginWatchTask after each retry tick.
			msg.what = 10;
			CommonUtils.broadcastMessage(msg);
		}
	}

	/**
	 * 注册心跳的各种意图
	 */
	public static void registerHeartBeat()
	{
		Context context = UCSApplication.getInstance();
		FileLogger.debug(LoginManager.logTag, "registerHeartBeat");
		// Heartbeat alarms are armed only while the screen is off; with the screen on, this method
		// does nothing.
		if(CommonUtils.isScreenOff())
		{
			FileLogger.debug(LoginManager.logTag, "registerHeartBeat111");
			Intent startServiceIntent = new Intent(context, PhoneStateReceiver.class);
			startServiceIntent.setAction("alarmreceiver_udp");
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, startServiceIntent, 0);
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Each alarm is cancelled before being set, so a repeated call restarts its first
			// delay from now.
			manager.cancel(sender);
			// UDP heartbeat: fires first after 43 s, then every 43 s.
			manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 43 * 1000,
					43 * 1000, sender); 

			// Changing only the action yields a distinct PendingIntent, because intent matching
			// compares actions, so request code 0 can be reused.
			startServiceIntent.setAction("alarmreceiver_publish");
			PendingIntent sender2 = PendingIntent.getBroadcast(context, 0, startServiceIntent, 0);
			manager.cancel(sender2);
			// Publish heartbeat: 65 * 1000 * 3 = 195000 ms, so every 3 min 15 s, with the first
			// firing after the same delay.
			manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 65 * 1000 * 3, 65 * 1000 * 3, sender2);

			startServiceIntent.setAction("alarmreceiver_register");
			PendingIntent sender3 = PendingIntent.getBroadcast(context, 0, startServiceIntent, 0);
			manager.cancel(sender3);
			// Register heartbeat: 840000 ms, that is, every 14 minutes.
			manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 840000L, 840000L, sender3);
		}
	}
	
	/**
	 * 取消udp心跳
	 */
	public static void cancelHeartBeatUdp()
	{
		FileLogger.debug(LoginManager.logTag, "cancelHeartBeatUdp");
		Context context = UCSApplication.getInstance();
		Intent startServiceIntent = new Intent(context, PhoneStateReceiver.class);
		startServiceIntent.setAction("alarmreceiver_udp");
		// Built the same way as the UDP intent in registerHeartBeat so that cancel finds it.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, startServiceIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
	
	/**
	 * 取消发布心跳
	 */
	public static void cancelHeartBeatPublish()
	{
		FileLogger.debug(LoginManager.logTag, "cancelHeartBeatPublish");
		Context context = UCSApplication.getInstance();
		Intent startServiceIntent = new Intent(context, PhoneStateReceiver.class);
		startServiceIntent.setAction("alarmreceiver_publish");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, startServiceIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
	
	/**
	 * 取消注册心跳
	 */
	public static void cancelHeartBeatRegister()
	{
		FileLogger.debug(LoginManager.logTag, "cancelHeartBeatRegister");
		Context context = UCSApplication.getInstance();
		Intent startServiceIntent = new Intent(context, PhoneStateReceiver.class);
		startServiceIntent.setAction("alarmreceiver_register");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, startServiceIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
	
	/**
	 * 注册一个被踢后尝试重连的定时器
	 */
	public static void registerKickOutRelogin()
	{
		FileLogger.debug(LoginManager.logTag, "registerKickOutRelogin");
		Context context = UCSApplication.getInstance();
		Intent startServiceIntent = new Intent(context, PhoneStateReceiver.class);
		startServiceIntent.setAction("alarmreceiver");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, startServiceIntent, 0);
		long firstime = SystemClock.elapsedRealtime();
		// 5分钟之后
		firstime += 5 * 60 * 1000;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Clears any earlier kick-out timer before arming, which restarts the 5-minute countdown.
		alarmManager.cancel(sender);
		// Fires every 300000 ms (5 minutes) until cancelKickOutRelogin cancels the same
		// "alarmreceiver" intent.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 300000, sender);
	}
	
	/**
	 * 取消5分钟重连
	 */
	public static void cancelKickOutRelogin()
	{
		FileLogger.debug(LoginManager.logTag, "cancelKickOutRelogin");
		Context context = UCSApplication.getInstance();
		Intent startServiceIntent = new Intent(context, PhoneStateReceiver.class);
		startServiceIntent.setAction("alarmreceiver");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, startServiceIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
}
