package com.talletia.ucs.sdk.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.cache.ContactMap;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.request.api.CreateUserRequest;
import com.talletia.ucs.sdk.request.api.FriendMapQueryRequest;
import com.talletia.ucs.sdk.request.api.SendAuthCodeRequest;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.sdk.update.net.UpdateInfo;
import com.talletia.ucs.sdk.update.net.UpdateRequester;
import com.talletia.ucs.sdk.update.net.UpdateState;

import java.util.Collections;

/**
 * 登录客户端：每个界面一个实例，构造时把Handler登记到消息表(getMessageTable)，
 * 因此界面销毁时必须调用unregisterHandler。底层登录调用交给sdk.ims.LoginManager。
 */
public class LoginManager
{
	static final String TAG = LoginManager.class.getSimpleName();

	/**
	 * 读取守护宝登录信息时使用的配置文件：守护宝应用的默认配置文件(包名+"_preferences")
	 */
	static final String SAVED_LOGIN_PREFS_SUFFIX = "_preferences";

	Handler handler;

	UcsDatabase database;

	private String clientId;

	private ClientSession session = UCSApplication.getInstance().getSdkCore();

	/**
	 * @param clientId 登记Handler用的键
	 * @param handler  接收登录消息的Handler
	 */
	public LoginManager(String clientId, Handler handler)
	{
		this.session.getMessageTable().put(clientId, handler);
		this.clientId = clientId;
		this.handler = handler;
		this.database = UCSApplication.getInstance().getSdkHelper();
	}

	public final void unregisterHandler()
	{
		this.session.getMessageTable().remove(this.clientId);
	}

	/**
	 * 读取另一个应用(守护宝)保存的帐号和密码
	 * 
	 * @return 登录信息，应用不存在或未保存帐号密码时返回null
	 */
	public final LoginInfo loadSavedLogin(String pkg, String userKey, String pwdKey)
	{
		try
		{
			Context context = UCSApplication.getInstance().createPackageContext(pkg,
					Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences sp = context.getSharedPreferences(pkg + SAVED_LOGIN_PREFS_SUFFIX,
					Context.MODE_PRIVATE);
			String account = sp.getString(userKey, "");
			String password = sp.getString(pwdKey, "");
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
			{
				return null;
			}
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setAccount(account);
			loginInfo.setPassword(password);
			return loginInfo;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			FileLogger.error(TAG, "saved login not found: " + pkg);
			return null;
		}
	}

	/**
	 * 用守护宝帐号创建(或找回)视频帐号，结果以消息84发给Handler：arg1 0新帐号，1已有帐号，-1失败
	 */
	public final void loginGuardian(String account, String password)
	{
		Message msg = Message.obtain();
		msg.what = 84;
		msg.arg1 = -1;
		new CreateUserRequest(new RegisterCallback(this, msg)).setTvId(account)
				.setPassword(password).postAnonymous();
	}

	/**
	 * 登录前的升级检查，结束后发消息5(有新版本)或2(直接登录)
	 */
	public final void startInitThread()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int what = 2;
				if (!UpdateManager.downloading && UpdateManager.instance != null)
				{
					UpdateManager.downloading = true;
					UpdateManager.instance.updateState = new UpdateState();
					UpdateInfo request = new UpdateInfo();
					request.setVersion(UpdateManager.instance.installedVersion);
					UpdateManager.fillHostInfo(request);
					if (UpdateRequester.requestUpdate(request, UpdateManager.instance.updateState) == 0
							&& UpdateManager.instance.updateState.getResultCode() > 0)
					{
						what = 5;
					}
					else
					{
						UpdateManager.downloading = false;
					}
				}
				handler.sendEmptyMessage(what);
			}
		}, "LoginInit").start();
	}

	/**
	 * 登录IMS服务器，并启动登录超时定时器
	 */
	public final void loginServer(String account, String password)
	{
		UCSLogonPara para = new UCSLogonPara();
		para.chSoftPhone = account;
		para.chPassword = password;
		para.chVersion = ClientSession.versionName;
		com.talletia.ucs.sdk.ims.LoginManager.userLogin(para);
		com.talletia.ucs.sdk.ims.LoginManager.getLoginCallback().startLoginTimer();
	}

	/**
	 * 升级提示后继续登录
	 */
	public final void login(String account, String password)
	{
		loginServer(account, password);
	}

	/**
	 * 登录成功：保存登录信息并记为最后登录帐号
	 */
	public final void userLogin(LoginInfo loginInfo)
	{
		ContactMap logins = session.getConnectionManager();
		if (logins.getLoginInfo(loginInfo.getAccount()) == null)
		{
			database.insertUserAccount(loginInfo.toContentValues());
		}
		else
		{
			database.updateUserAccount(loginInfo.getAccount(), loginInfo.toContentValues());
		}
		logins.add(Collections.singletonList(loginInfo));
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				UCSApplication.getInstance()).edit();
		editor.putString("last_login", loginInfo.getAccount());
		editor.commit();
		// 登录后带上次的Etag查询好友推荐(好友的好友)，结果存入推荐表
		new FriendMapQueryRequest(new FriendRecommendCallback(this))
				.setUserLogin(ClientSession.currentUser.getUserId())
				.setEtag(CommonUtils.getUserPreferences().getString("friend_recommend_etag", "")).postAnonymous();
	}

	/**
	 * 生成6位数字验证码
	 */
	public final String generateRandomCode()
	{
		return SessionController.generateRandomCode();
	}

	/**
	 * 发送短信验证码，结果以消息81发给Handler
	 * 
	 * @param type 1找回密码，其它为注册
	 */
	public final void sendVerifyCode(String phone, String code, int type)
	{
		new SendAuthCodeRequest(new ValidateCodeCallback(this)).setUserMobile(phone)
				.setOperFlag(type).setSmContent(code).postAnonymous();
	}

	/**
	 * 密码只能由字母、数字和英文符号组成
	 */
	public static boolean isValidPassword(String password)
	{
		return password.matches("[\\x21-\\x7e]+");
	}

	/**
	 * 弱密码：全部相同的字符，或连续递增/递减的字符(如12345678、abcdefgh)
	 */
	public static boolean isWeakPassword(String password)
	{
		boolean same = true;
		boolean ascending = true;
		boolean descending = true;
		for (int i = 1; i < password.length(); i++)
		{
			int diff = password.charAt(i) - password.charAt(i - 1);
			same &= diff == 0;
			ascending &= diff == 1;
			descending &= diff == -1;
		}
		return same || ascending || descending;
	}
}
