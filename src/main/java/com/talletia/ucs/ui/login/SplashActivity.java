/*
 * Decides at start-up whether to skip straight to GuideActivity or to log in first. The last login
 * saved through LoginManager is read first. When its account matches the one kept in default
 * preferences under shb_accout and CommonUtils still holds a last login user, the screen moves on
 * at once; otherwise loginGuardian starts, and SplashHandler reacts to the replies posted to its
 * handler. With no saved login, a blocking error dialog offers exit or registration, and onDestroy
 * detaches the handler from LoginManager.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.LoginManager;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.main.GuideActivity;

public class SplashActivity extends UcsActivity {
	private static final String TAG = SplashActivity.class.getSimpleName();
	private LoginManager loginManager;
	private Handler handler;
	/**
	 * SplashHandler hides this bar once a login outcome arrives.
	 */
	ProgressBar progressBar;
	/**
	 * SplashHandler reads its account after login replies arrive, and that only happens on the
	 * path where it was non-null and loginGuardian was called.
	 */
	LoginInfo lastLoginUser;

	/**
	 * Set by SplashHandler on message 84 and read on the later message 1, where it chooses between
	 * sending user info and opening GuideActivity.
	 */
	boolean isNewAccount;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_splash);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The handler must exist before the LoginManager is built, so that its replies have a
		// target.
		handler = new SplashHandler(this);
		loginManager = new LoginManager(SplashActivity.class.getSimpleName(),
				handler);
		progressBar = (ProgressBar) this.findViewById(R.id.login_progress);
		progressBar.setVisibility(View.VISIBLE);
		// 获取上次登录的守护宝帐号和密码
		lastLoginUser = loginManager.loadSavedLogin("com.beltatix.care",
				"LAST_LOGIN_USER_ID",
				"LAST_LOGIN_PASSWORD");
		if (lastLoginUser != null) {
			FileLogger.debug(TAG, "account:" + lastLoginUser.getAccount());
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(UCSApplication.getInstance());
			String shb_accout = sp.getString("shb_accout", "");
			if (lastLoginUser.getAccount().equals(shb_accout)
					&& CommonUtils.getLastLoginUser() != null) {
				startActivity(new Intent(this, GuideActivity.class));
				this.finish();
			} else {
				loginManager.loginGuardian(lastLoginUser.getAccount(),
						lastLoginUser.getPassword());
			}

		} else {
			// 没有守护宝的登录：可以先注册
			showErrorDialog(getResources().getString(
					R.string.tip_getshouhubao_fail)).setNegativeButton(
					R.string.reg_button_register, new SplashRegisterListener(this));
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must press OK, which exits through
	 * SplashExitListener. It is returned so callers can add a second button, as onCreate does for
	 * registration.
	 */
	final CommonDialog showErrorDialog(String message) {
		CommonDialog dialog = new CommonDialog(this);
		dialog.setCancelable(false);
		dialog.setTitle(R.string.tips);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.ok, new SplashExitListener(this));
		dialog.show();
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Detaches the handler so LoginManager stops posting to a finished activity.
		loginManager.unregisterHandler();
		super.onDestroy();
	}
}
