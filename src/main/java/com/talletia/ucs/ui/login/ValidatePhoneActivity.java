/*
 * First step of phone verification: it checks the entered number and the policy box, then sends an
 * SMS code through LoginManager. Failed local checks are posted as message 81 to
 * ValidatePhoneHandler, which also receives LoginManager results. On arg1 5, the handler moves to
 * ValidateMessageActivity with this same intent. The intent carries reg_phone_number,
 * validation_code, reg_last_time and type between the two screens, so coming back keeps the number
 * and the 60-second resend limit. Type 1 changes the title and hides the policy panel.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.LoginManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.settings.ServiceAndPolicyActivity;

/**
 * @ClassName: ValidatePhoneActivity
 * @Description: 验证手机号码
 */
public class ValidatePhoneActivity extends UcsActivity {
	private static final String TAG = ValidatePhoneActivity.class.getSimpleName();
	/** 注册管理类 */
	private LoginManager registerManager;
	/** 手机号码输入框 */
	EditText phoneInput = null;
	/** 用户协议勾选框 */
	private CheckBox policyCheckBox = null;
	/** 活动跳转的媒介 */
	Intent intent = null;
	/** 是否是相同的手机号码的标记 */
	private boolean sameNumber = false;
	/** 用户手机号 */
	private String phoneNumber;
	/** 手机号码是否由上一页面带入 */
	private boolean phonePrefilled = false;
	private Handler handler;

	/** 验证码 */
	private String validationCode;

	/**
	 * @Function ValidatePhoneActivity::onCreate
	 * @Description 活动创建前进行控件绑定
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_phone);

		// 建立注册管理类并进行初始化
		handler = new ValidatePhoneHandler(this);
		registerManager = new LoginManager(ValidatePhoneActivity.class
				.getName(), handler);

		intent = this.getIntent();
		
		// 对手机号码框进行绑定
		phoneInput = (EditText) this.findViewById(R.id.reg_phone_text);
		
		// 对用户协议勾选框进行绑定
		policyCheckBox = (CheckBox) this.findViewById(R.id.reg_checkbox);
		
		TextView titleTextView = (TextView) this.findViewById(R.id.tv_title);
		
		if (intent.getIntExtra("type", 0) == 1) {
			titleTextView.setText(R.string.reg_phone_requestPwd_title);
			this.findViewById(R.id.reg_policy_panel).setVisibility(View.GONE);
		}
		
		// A number in the intent means the user came back from the message screen, and
		// phonePrefilled then allows reuse of the earlier send.
		String phoneNumString = intent.getStringExtra("reg_phone_number");
		if(!TextUtils.isEmpty(phoneNumString)){
			phoneInput.setText(phoneNumString);
			phonePrefilled = true;
		}

	}

	/**
	 * @Function ValidatePhoneActivity::doBtnAction
	 * @Description 对验证手机号码页面中各个控件进行响应
	 * @param v
	 */
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			// 获取手机号码编辑框中的信息
			phoneNumber = phoneInput.getText().toString().trim();

			// 对用户的合法验证
			if (phoneNumber == null || phoneNumber.length() != 11) {
				handler.sendMessage(handler.obtainMessage(81, 1, 0));
			} else if (!phoneNumber.startsWith("13")
					&& !phoneNumber.startsWith("15")
					&& !phoneNumber.startsWith("170")
					&& !phoneNumber.startsWith("18")) {
				handler.sendMessage(handler.obtainMessage(81, 2, 0));
			} else if (!policyCheckBox.isChecked()) {
				handler.sendMessage(handler.obtainMessage(81, 4, 0));
			} else {
				// Keeping the same number keeps reg_last_time. A different number resets it to 0,
				// so its code is sent right away.
				if (intent.getStringExtra("reg_phone_number") != null
						&& intent.getStringExtra("reg_phone_number").equals(
								phoneNumber)) {
					sameNumber = true;
				} else {
					sameNumber = false;
					intent.putExtra("reg_last_time", 0);
				}

				intent.putExtra("reg_phone_number", phoneNumber);

				String phone = phoneNumber;

				// Typing the same number without having come back from the message screen only
				// shows a toast, and no code is sent.
				if (sameNumber && !phonePrefilled) {

					Toast.makeText(this,
							this.getString(R.string.reg_same_phone_toast),
							Toast.LENGTH_SHORT).show();
					sameNumber = false;
				} else {

					// For example, a prefilled number last sent 30 s ago gives 30000 < 60000, so
					// no new SMS is sent and arg1 5 opens the message screen, which resumes the
					// countdown.
					if (!phonePrefilled
							|| (System.currentTimeMillis() - intent
									.getLongExtra("reg_last_time", 0)) >= 60000L) {
						// The code is stored in the intent so the message screen compares against
						// this same value.
						validationCode = registerManager.generateRandomCode();
						intent.putExtra("validation_code", validationCode);
						intent.putExtra("reg_last_time",
								System.currentTimeMillis());

						FileLogger.debug(TAG, "validate phone number start!");

						int m = intent.getIntExtra("type", 0);
						// 向指定手机发送短信（手机号、验证码、短信类型）
						registerManager.sendVerifyCode(phone, validationCode, m);
					} else {
                        // ValidatePhoneHandler opens the message screen on arg1 5.
                        handler.sendMessage(handler.obtainMessage(81, 5, 0));
					}
				}
			}
			break;

		case R.id.reg_policy:
			startActivity(new Intent(this, ServiceAndPolicyActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * @Description 监听Back键
	 */
	@Override
	public void onBackPressed() {
		this.findViewById(R.id.btn_back).performClick();
	}

	@Override
	protected void onDestroy() {
		registerManager.unregisterHandler();
		super.onDestroy();
	}
}
