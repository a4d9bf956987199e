/*
 * Builds the user settings screen from the user preferences: message notification with its sound
 * and vibration sub-switches, friend verification, search by phone, and collection push. onCreate
 * reads each stored value, applies it to its switch and attaches a listener built with this
 * activity. The package-private fields and helpers can be reached from those listeners and from
 * SettingsHandler. Logout goes through a confirmation dialog that uses LogoutDialogListener. The
 * ChatHelper bound to SettingsHandler is unregistered in onDestroy.
 */
package com.talletia.ucs.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.LoadingDialog;
import com.talletia.ucs.ui.common.view.SlipButton;

/**
 * 
 * 用户设置界面
 * 
 */
public class SettingsActivity extends UcsActivity {
	/**
	 * 新消息提醒Slip
	 */
	SlipButton newMsgNotifySlip;

	/**
	 * 新消息提醒声音Slip
	 */
	SlipButton remindSoundSlip;

	/**
	 * 新消息提醒震动Slip
	 */
	SlipButton remindShakeSlip;
	
	/**
	 * Friend verification switch, editable only while the session state is 1 (see
	 * refreshVerifyState).
	 */
	SlipButton needVerifySlip;
	/**
	 * Bound to the "setting_search_by_phone" preference, which defaults to true.
	 */
	SlipButton searchByPhoneSlip;
	/**
	 * 收藏推送按钮
	 */
	SlipButton collectionSlip;

	/**
	 * 声音设置区block
	 */
	RelativeLayout soundLayout;

	/**
	 * 震动设置区block
	 */
	RelativeLayout shakeLayout;

	/**
	 * 声音设置区block最低端横线
	 */
	LinearLayout soundBottomLine;

	/**
	 * 新消息提醒区block最低端横线
	 */
	LinearLayout newMsgBottomLine;
	/**
	 * Turns grey along with the verification switch when that switch is disabled.
	 */
	private TextView needVerifyHintView;
	
	/**
	 * ucs进度条类
	 */
	LoadingDialog progressDialog;
	/**
	 * SettingsHandler instance passed to the ChatHelper below.
	 */
	private Handler handler;
	private ChatHelper requestClient;

	/**
	 * Reads the stored verification flag, default true. The switch can be changed only when the
	 * session state is 1. In any other state it still shows the stored value, but it cannot be
	 * focused or changed, and its hint uses the secondary text colour.
	 */
	final void refreshVerifyState() {
		needVerifySlip.setChecked(CommonUtils.getUserPreferences().getBoolean("setting_need_verify", true));
		// 1: online
		if (ClientSession.userState != 1) {
			needVerifyHintView.setTextColor(getResources().getColor(R.color.text_secondary));
			needVerifySlip.setFocusable(false);
			needVerifySlip.setFocusableInTouchMode(false);
			needVerifySlip.setEnabled(false);
		} else {
			needVerifyHintView.setTextColor(getResources().getColor(R.color.text_primary));
			needVerifySlip.setFocusable(true);
			needVerifySlip.setFocusableInTouchMode(true);
			needVerifySlip.setEnabled(true);
		}
	}

	/**
	 * Writes one flag with commit(), which saves synchronously before returning. The method is
	 * static, so code without an activity instance can call it.
	 */
	static void saveBooleanPreference(String key, boolean value) {
		SharedPreferences.Editor editor = CommonUtils.getUserPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Enables or disables the sound and vibration switches together, focusability included, so a
	 * disabled switch cannot take focus.
	 */
	final void setRemindEnabled(boolean value) {
		remindSoundSlip.setFocusable(value);
		remindSoundSlip.setFocusableInTouchMode(value);
		remindSoundSlip.setEnabled(value);
		remindShakeSlip.setFocusable(value);
		remindShakeSlip.setFocusableInTouchMode(value);
		remindShakeSlip.setEnabled(value);
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.settings_return:
			finish();
			break;
		case R.id.account_and_security_layout:
			startActivity(new Intent(this, AccountSecurityActivity.class));
			break;
		// Logout runs only from the dialog's positive button. No listener is passed for the
		// negative button.
		case R.id.settings_exit_btn:
			CommonDialog confirmDialog = new CommonDialog(this);
			confirmDialog.setIcon(android.R.drawable.ic_dialog_alert);
			confirmDialog.setTitle(R.string.tips);
			confirmDialog.setMessageResource(R.string.logonout_confirm);
			confirmDialog.setPositiveButton(R.string.ok, new LogoutDialogListener(this));
			confirmDialog.setNegativeButton(R.string.cancle, null);
			confirmDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// 初始化一个panel_progress
		progressDialog = CommonUtils.createLoadingDialog(this, "");
		handler = new SettingsHandler(this);
		requestClient = new ChatHelper(SettingsActivity.class.getName(), handler);
		newMsgNotifySlip = (SlipButton) findViewById(R.id.settings_new_msg_notify_slipbtn);
		remindSoundSlip = (SlipButton) findViewById(R.id.settings_remind_sound_slipbtn);
		remindShakeSlip = (SlipButton) findViewById(R.id.settings_remind_shake_slipbtn);		
		needVerifySlip = (SlipButton) findViewById(R.id.settings_need_verify_slipbtn);
		searchByPhoneSlip = (SlipButton) findViewById(R.id.settings_search_by_phone_slipbtn);
		collectionSlip = (SlipButton) findViewById(R.id.collection_slipbtn);
		soundLayout = (RelativeLayout) findViewById(R.id.sound_layout);
		shakeLayout = (RelativeLayout) findViewById(R.id.shake_layout);
		soundBottomLine = (LinearLayout) findViewById(R.id.sound_bottom_line);
		newMsgBottomLine = (LinearLayout) findViewById(R.id.new_msg_bottom_line);
		needVerifyHintView = (TextView) findViewById(R.id.privacy_need_verify_hint);
		newMsgNotifySlip.setOnChangedListener(new NewMsgNotifyListener(this));
		// Defaults to true when nothing is stored, so notifications start enabled.
		boolean isNewMessageView = CommonUtils.getUserPreferences().getBoolean("new_msg_notify", true);

		// 初始化开关显示状态
		newMsgNotifySlip.setChecked(isNewMessageView);

		// 设定声音和震动设置状态,根据“新消息和通知开关”的状态
		if (isNewMessageView) {
			setRemindEnabled(true);
			soundLayout.setVisibility(View.VISIBLE);
			shakeLayout.setVisibility(View.VISIBLE);
			soundBottomLine.setVisibility(View.VISIBLE);
			newMsgBottomLine.setVisibility(View.VISIBLE);
		} else {
			// With notifications off, the sound and vibration rows and both divider lines are set
			// to GONE, so the layout closes the space they took up.
			setRemindEnabled(false);
			soundLayout.setVisibility(View.GONE);
			shakeLayout.setVisibility(View.GONE);
			soundBottomLine.setVisibility(View.GONE);
			newMsgBottomLine.setVisibility(View.GONE);
		}
		
		remindSoundSlip.setOnChangedListener(new NotifyVoiceSwitchListener(this));

		// The sound and vibration values are loaded and applied even when their rows are hidden
		// and disabled.
		boolean notifyVoice = CommonUtils.getUserPreferences().getBoolean("new_msg_notify_voice", true);

		remindSoundSlip.setChecked(notifyVoice);

		remindShakeSlip.setOnChangedListener(new NotifyShakeSwitchListener(this));

		boolean notifyShake = CommonUtils.getUserPreferences().getBoolean("new_msg_notify_shake", true);

		remindShakeSlip.setChecked(notifyShake);
		
		needVerifySlip.setOnChangedListener(new VerifySwitchListener(this));
		// Runs after the listener is attached, and it also sets the switch's checked state from
		// preferences.
		refreshVerifyState();
		
		searchByPhoneSlip.setOnChangedListener(new SearchByPhoneSwitchListener(this));
		searchByPhoneSlip.setChecked(CommonUtils.getUserPreferences().getBoolean("setting_search_by_phone", true));
		
		collectionSlip.setOnChangedListener(new CollectionNotifySwitchListener(this));
		// Stored as an int, not a boolean. Only 1 turns the switch on, and a missing value reads
		// as 0, so collection push starts off.
		collectionSlip.setChecked(CommonUtils.getUserPreferences().getInt("collection_notify", 0) == 1);
	}

	@Override
	protected void onDestroy() {
		// Releases the helper created in onCreate before the activity is torn down.
		requestClient.unregister();
		super.onDestroy();
	}
}
