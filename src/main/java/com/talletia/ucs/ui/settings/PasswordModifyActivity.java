/*
 * Checks a password change and sends it to the server. doBtnAction checks, in order: the old
 * password against the last logged-in user's stored one, the new password's rules, the
 * confirmation, and that the new one differs from the old. The first failure shows a toast, moves
 * focus and stops. On success the password is kept in newPassword, the loading dialog appears and
 * the change command is sent. The LoginManager created in onCreate carries PasswordModifyHandler
 * and is unregistered in onDestroy.
 */
package com.talletia.ucs.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.LoginManager;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.LoadingDialog;
import com.talletia.ucs.ui.login.ValidatePhoneActivity;

public class PasswordModifyActivity extends UcsActivity {
	private static final String TAG = PasswordModifyActivity.class
			.getSimpleName();
	/**
	 * Set only after every check passes, just before the command is sent. Package-private, so
	 * other classes in the package can read it.
	 */
	String newPassword;

	private LoginManager passwordClient;
	private PasswordModifyHandler handler;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	/**
	 * Created once in onCreate and shown just before each change command.
	 */
	LoadingDialog progressDialog;
	UcsDatabase userStore;

	public void doBtnAction(View view) {
		String oldPwd;
		String newPwd;
		String confirmPwd;

		switch (view.getId()) {
		case R.id.card_edit_cancel:
			finish();
			break;
		case R.id.card_edit_finish:
			oldPwd = oldPasswordEdit.getText().toString().trim();
			newPwd = newPasswordEdit.getText().toString().trim();
			confirmPwd = confirmPasswordEdit.getText().toString().trim();
			// An empty old password only moves focus and shows no toast.
			if (TextUtils.isEmpty(oldPwd)) {
				oldPasswordEdit.requestFocus();
				break;
			} else {
				// The typed old password is trimmed before it is compared with the stored one.
				String pwd = CommonUtils.getLastLoginUser().getPassword();
				if (!pwd.equals(oldPwd)) {
					CommonUtils.showToast("原密码错误");
					oldPasswordEdit.requestFocus();
					break;
				}
			}
			// -10 means no rule failed. Each branch below records the first rule broken. For
			// example, a 6-character password fails the length-below-8 test and gets -12, so the
			// too-short hint appears.
			int checkRet = -10;
			if (TextUtils.isEmpty(newPwd)) {
				checkRet = -11;
			} else if (newPwd.length() < 8) {
				checkRet = -12;
			} else if (newPwd.length() > 16) {
				checkRet = -13;
			} else if (!LoginManager.isValidPassword(newPwd)) {
				checkRet = -14;
			} else if (LoginManager.isWeakPassword(newPwd)) {
				checkRet = -15;
			}
			if (checkRet != -10) {
				String hint = "";
				switch (checkRet) {
				case -11:
					hint = getResources().getString(R.string.reg_password_null);
					break;
				case -12:
					hint = getResources().getString(
							R.string.reg_password_too_short);
					break;
				case -13:
					hint = getResources().getString(
							R.string.reg_password_too_long);
					break;
				case -14:
					hint = getResources().getString(R.string.reg_password_error);
					break;
				case -15:
					hint = getResources().getString(
							R.string.reg_password_too_simple);
					break;
				}
				CommonUtils.showToast(hint);
				newPasswordEdit.requestFocus();
				break;
			}

			// These two checks run only after the rules pass, so a mismatch is reported only for
			// an acceptable new password.
			if (!newPwd.equals(confirmPwd)) {
				CommonUtils.showToast("两次密码不一致");
				confirmPasswordEdit.requestFocus();
				break;
			} else if (oldPwd.equals(newPwd)) {
				CommonUtils.showToast("新密码与原密码一致");
				confirmPasswordEdit.requestFocus();
				break;
			}
			newPassword = newPwd;
			progressDialog.show();
			ImsCommands.changePassword(newPassword);
			break;
		case R.id.password_modify_forget:
			// 忘记原密码：用绑定的手机号码接收验证码找回密码(type 1)
			startActivity(new Intent(this, ValidatePhoneActivity.class).putExtra("type", 1)
					.putExtra("reg_phone_number", ClientSession.currentUser.getMobile()));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		userStore = UCSApplication.getInstance().getSdkHelper();
		handler = new PasswordModifyHandler(this);
		passwordClient = new LoginManager(PasswordModifyActivity.class.getName(), handler);
		oldPasswordEdit = (EditText) findViewById(R.id.password_modify_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.password_modify_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.password_modify_new_password_confirm);
		progressDialog = CommonUtils.createLoadingDialog(this,
				getString(R.string.process));
	}

	@Override
	protected void onDestroy() {
		passwordClient.unregisterHandler();
		super.onDestroy();
	}
}
