/*
 * Shows an incoming call. On creation it starts a dot animation paced by IncomingCallHandler
 * messages; if media creation failed, it hangs up through the engine and closes. Otherwise it
 * reads the caller URI and type from the intent, resolves a contact for the number and starts the
 * ring. For video it then either blocks the call on network type 3 with a reject-only dialog, or
 * fills in the caller and sets ClientSession.isSyncing. doBtnAction rejects through the proxy
 * engine and records the call, or opens the audio or video screen, unless markRemoteCanceled was
 * called first.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.MediaPlayerUtil;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.io.File;

public class IncomingCallActivity extends UcsActivity {

	static final String TAG = IncomingCallActivity.class.getCanonicalName();

	private ClientSession callManager;
	private ConfSignaling signaling;
	private UserInfo callerInfo;

	String callerNumber;
	private String callerName;
	String callingUri;
	int callType;

	private ImageView portrait;
	private TextView nameView;
	private TextView callTypeView;
	ImageView dotView1;
	ImageView dotView2;
	ImageView dotView3;
	ImageView dotView4;

	Handler handler;
	MediaPlayerUtil ringPlayer;

	/**
	 * Once set through markRemoteCanceled, the accept button only stops the ring and logs.
	 */
	boolean remoteCanceled = false;

	static void markRemoteCanceled(IncomingCallActivity activity) {
		activity.remoteCanceled = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FileLogger.info(TAG, "--- onCreate ---");
		super.onCreate(savedInstanceState);
		// 锁屏时显示并点亮屏幕，全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		
		setContentView(R.layout.activity_incomingcall);
		// 初始化callManager
		callManager = UCSApplication.getInstance().getSdkCore();
		// 初始化界面更新函数，动画计时器
		handler = new IncomingCallHandler(this);
		/* 初始化会议客户端 */
		signaling = new ConfSignaling(IncomingCallActivity.class.getName(),
				handler);
		// 界面上小圈效果
		portrait = (ImageView) findViewById(R.id.incomingcall_portrait);
		nameView = (TextView) findViewById(R.id.incomingcall_name);
		callTypeView = (TextView) findViewById(R.id.calling_call_type);
		dotView1 = (ImageView) findViewById(R.id.view1);
		dotView2 = (ImageView) findViewById(R.id.view2);
		dotView3 = (ImageView) findViewById(R.id.view3);
		dotView4 = (ImageView) findViewById(R.id.view4);
		// 启动动态动画
		dotView1.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.new_dync));
		// Posts the first animation tick as message 1 after 750 ms; onDestroy removes any pending
		// message 1.
		handler.sendEmptyMessageDelayed(1, Integer.valueOf(750));
		// 判断音视频错误情况
		if (!ClientSession.isEnabled) {
			FileLogger.warn(TAG, "--- Media Channel Create ERROR ---");
			ProxyLayer.engine().hangup();
			ClientSession.isSyncing = false;
			ClientSession.isEnabled = true;
			finish();
		} else {
			// 界面上的内容更新
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				callingUri = bundle.getString("callingURI");
				// The extra is offset by one: 0 gives audio (1) and 1 gives video (2). A missing
				// extra reads as 0, so audio. Other values leave the label text unchanged; with no
				// bundle, callType stays 0.
				callType = 1 + bundle.getInt("callingType");
				FileLogger.debug(TAG, "strCallerUri=" + callingUri
						+ "; incomingType=" + callType);
				if (callType == 1)
					callTypeView.setText(getString(R.string.audio_incomingcall_req));
				else if (callType == 2)
					callTypeView.setText(getString(R.string.video_incomingcall_req));
			}
			FileLogger.debug(TAG, "--- strCallerUri = " + callingUri);
			// The number with its SIP prefix stripped is used for lookup; an unknown number gets a
			// new UserInfo whose id and shown name are the number itself.
			callerNumber = CommonUtils.stripSipPrefix(callingUri);
			UserInfo contact = callManager.getUserInfoManager().getUserInfo(callerNumber);
			if (null != contact) {
				callerInfo = contact;
				callerName = contact.getDisplayName();
			} else {
				callerInfo = new UserInfo();
				callerInfo.setUserId(callerNumber);
				callerName = callerNumber;
			}
			// 收到A/V拔出发送的广播，其实所实现的为关闭音频播放功能
			try {
				sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
			} catch (SecurityException e) {
				FileLogger.warn(TAG, e.toString());
			}
			// 播放铃声
			File filesDir = getFilesDir();
			// The ringtone is ringin.wav in the app's private files directory.
			String incomingFile = filesDir.getAbsolutePath() + "/ringin.wav";
			FileLogger.info(TAG, incomingFile);
			ringPlayer = new MediaPlayerUtil(incomingFile, 2);
			ringPlayer.startPlayingAudio(true);	
			// Video over network type 3 offers only a non-cancelable dialog whose button rejects
			// the call. isSyncing is then never set, and the caller's name and portrait are not
			// filled in.
			if (callType == 2
					&& ConfSignaling.getNetworkType() == 3) {
				// 弹出网络不可用的Dialog
				CommonDialog alertDialog = new CommonDialog(this);
				alertDialog.setCancelable(false);
				alertDialog.setMessageResource(R.string.vidio_network_unavilable_title);
				alertDialog.setTitle(R.string.reg_dialog_title_warming);
				alertDialog.setPositiveButton(R.string.ok,
						new IncomingCallRejectListener(this));
				// The dialog is not shown if the activity is already finishing.
				if (!isFinishing())
					alertDialog.show();
			} else {
				// On network type 2 a video call only gets a warning toast 50 dp below the top and
				// otherwise proceeds.
				if (callType == 2
						&& ConfSignaling.getNetworkType() == 2) {
					// 弹出3G下的Toast
					Toast toast = Toast.makeText(getBaseContext(),
							R.string.vidio_network_3g_title, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, CommonUtils.dpToPx(
							getBaseContext(), 50.0F));
					toast.show();
				}
				if (contact != null) {
					portrait.setImageBitmap(contact.getAvatar());
					nameView.setText(callerName);
				} else {
					// An unknown caller gets the avatar of a fresh UserInfo.
					portrait.setImageBitmap((new UserInfo()).getAvatar());
					nameView.setText(callerNumber);
				}
				remoteCanceled = false;
				// isSyncing stays true while ringing; rejecting clears it.
				ClientSession.isSyncing = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		/* 停止铃声播放 */
		if (this.ringPlayer != null)
			this.ringPlayer.stopPlaying();
		/* 移除动画定时消息 */
		this.handler.removeMessages(1);
		this.signaling.unregisterHandler();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// reject click.
		findViewById(R.id.calling_cancel_btn).performClick();
	}
	
	public void doBtnAction(View view) {
		switch (view.getId()) {
			case R.id.calling_cancel_btn:
				FileLogger.info(TAG, "---->reject button clicked!");
				// Reject sends a text message, stops the ring, rejects through the engine with the
				// stripped number, clears isSyncing, records the call and finishes.
				CommonUtils.sendTextMessage("CALLREJECT");
				/* 停止铃声播放 */
				if (ringPlayer != null)
					ringPlayer.stopPlaying();
				ProxyLayer.engine().rejectcall(callerNumber);
				ClientSession.isSyncing = false;
				ConfSignaling.recordSentMessage(callerNumber, 2, callType, 2, "");
				finish();
				break;
			case R.id.calling_accept_btn:
				FileLogger.info(TAG, "---->accept button clicked!");
				if (ringPlayer != null)
					ringPlayer.stopPlaying();
				// If the remote side canceled, accept leaves this screen open with the ring
				// stopped.
				if (remoteCanceled) {
					FileLogger.info(TAG,
							"---->remote has already been canceled! ignor");
				} else {
					CommonUtils.sendTextMessage("CALLACCEPT");
					Intent intent = new Intent();
					// Type 2 opens the video screen and any other type opens the audio screen;
					// both receive the caller URI and a fixed callType of 1.
					if (2 == callType)
						intent.setClass(this, VideoDisplayActivity.class);
					else
						intent.setClass(this, AudioDisplayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userUri", callingUri);
					bundle.putInt("callType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				break;
			default:
				break;
		}
	}
}
