/*
 * Second step of phone verification: the user enters the SMS code, and it is compared locally with
 * the code kept in the intent. requestValidationCode sends a new code when at least 60 seconds
 * have passed since reg_last_time; otherwise it resumes the countdown from the time left. Both
 * paths start the one-second message 1 loop that ValidateMessageHandler runs to re-enable resend.
 * The check result is posted as message 82 with arg1 14 or 15, and the intent is reused so that
 * going back carries the phone, code and send time to ValidatePhoneActivity.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.LoginManager;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * @ClassName: ValidateMessageActivity
 * @Description: 验证
 */
public class ValidateMessageActivity extends UcsActivity {
	private static final String TAG = ValidateMessageActivity.class.getSimpleName();
	/** 注册管理类 */
	private LoginManager registerManager;
	
	/** 用户手机号 */
	private String phoneNumber;
	/**
	 * This is a ValidateMessageHandler, and it runs the countdown ticks and the code-check
	 * results.
	 */
	Handler handler;
	/** 验证码 */
	private String validationCode;

	/** 短信重发TextView */
	TextView resendText = null;

	/** 手机号码TextView */
	private TextView phoneHintText = null;

	/** 验证码EditText */
	EditText confirmInput = null;
	/** 倒计时 */
	long countdownSeconds = 61;

	/**
	 * This is the launching intent itself. Its extras are updated here and it is forwarded on
	 * back, so the state survives the screen switch.
	 */
	Intent intent = null;

	/**
	 * @Function ValidateMessageActivity::onCreate
	 * @Description 绑定控件的响应事件
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_message);
		// 建立注册管理类并进行初始化
		UCSApplication application = UCSApplication.getInstance();
		application.getSdkCore();
		handler = new ValidateMessageHandler(this);
		registerManager = new LoginManager(ValidateMessageActivity.class
				.getName(), handler);
		intent = this.getIntent();
		phoneNumber = this.getIntent().getStringExtra("reg_phone_number");
		validationCode = this.getIntent().getStringExtra("validation_code");
		// Runs before the views are bound. It only reads the intent, sends, and posts delayed
		// messages, so resendText is bound by the time the first tick arrives a second later.
		requestValidationCode();
		TextView titleTextView = (TextView) this.findViewById(R.id.tv_title);
		if (intent.getIntExtra("type", 0) == 1) {
			titleTextView.setText(R.string.reg_phone_requestPwd_title);
		}
		// 获取重复发送的TextView
		resendText = (TextView) this.findViewById(R.id.resend_text);

		// 获取展示手机号码的TextView
		phoneHintText = (TextView) this.findViewById(R.id.reg_validate_phone);

		// 获取验证码输入框
		confirmInput = (EditText) this.findViewById(R.id.reg_validate_confirm);

		// 设置短信文本的颜色
		resendText.setTextColor(this.getResources().getColor(
				R.color.text_secondary));

		// 设置手机号码
		phoneHintText.append(this.getIntent().getStringExtra("reg_phone_number"));
	}

	/**
	 * @Function ValidateMessageActivity::doBtnAction
	 * @Description 处理验证页面中各个控件的响应
	 * @param source
	 */
	public void doBtnAction(View source) {
		switch (source.getId()) {
		case R.id.btn_back:
			// Reusing the same intent means ValidatePhoneActivity sees reg_phone_number and
			// reg_last_time and can skip resending within 60 seconds.
			intent.setClass(this, ValidatePhoneActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.resend_text:

			// 重新获取验证码前进行倒计时确认
			requestValidationCode();
			break;
		case R.id.btn_next:
			// 获取用户的验证码
			Boolean isRight = validationCode.equals(confirmInput.getText()
					.toString().trim());
			
			if (isRight) {
				handler.sendMessage(handler.obtainMessage(82, 14, 0));
			} else {
				handler.sendMessage(handler.obtainMessage(82, 15, 0));
			}
		default:
			break;
		}
	}
	
	/**
	 * 进行重复发送短信的检测
	 */
	private void requestValidationCode() {
		// Reads 0 when the extra is missing, so a first visit always sends.
		long lastRegTime = intent.getLongExtra("reg_last_time", 0);
		
		if (System.currentTimeMillis() - lastRegTime >= 60000L) {
			
			validationCode = registerManager.generateRandomCode();
			validationCode = registerManager.generateRandomCode();
			intent.putExtra("validation_code", validationCode);
			intent.putExtra("reg_last_time", System.currentTimeMillis());

			FileLogger.debug(TAG, "validate phone number start!");

			// 向指定手机发送短信（手机号、验证码、短信类型）
			registerManager.sendVerifyCode(phoneNumber, validationCode, intent.getIntExtra("type", 0));
			// Any queued tick is removed first, so only one countdown loop runs.
			handler.removeMessages(1);
			Message msg1 = handler.obtainMessage(1);
			handler.sendMessageDelayed(msg1, 1000L);
			// Stamped again after the send call, so the 60-second window counts from after
			// sending.
			intent.putExtra("reg_last_time", System.currentTimeMillis());
		} else {
			
			// 对倒计时进行设置
			countdownSeconds = 61L
					- (System.currentTimeMillis() - lastRegTime) / 1000L;
			
			handler.removeMessages(1);

			Message msg1 = handler.obtainMessage(1);
			handler.sendMessageDelayed(msg1, 1000L);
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
