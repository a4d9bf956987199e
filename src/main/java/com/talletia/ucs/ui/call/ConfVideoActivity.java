/*
 * Runs a video conference screen. On creation it wires the buttons, starts the call timer, puts
 * the native engine into video mode and binds a local preview surface and a GL-rendered remote
 * view. It then either sends a join request, when invited, or starts a countdown sized by the
 * invitee list. Every conference request goes through ConfSignaling.sendConfRequest with the
 * shared callParams object, which each sender overwrites field by field. The scheduler Timer runs
 * a repeating setup task from onStart, a delayed send task after resuming from a pause, and a
 * delayed finish task after hangup. While the screen is up the user's online status is "Talking";
 * hangup restores the earlier status.
 */
package com.talletia.ucs.ui.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.receiver.PhoneStateReceiver;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VersionInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import zime.media.VideoDeviceCallBack;
import zime.media.ZMCEVideoGLRender;

public class ConfVideoActivity extends UcsActivity implements View.OnClickListener 
{
	final static String TAG = ConfVideoActivity.class.getSimpleName();
	
	/**
	 * Refreshed from the native device count on every switchCamera call.
	 */
	private int cameraCount;
	AudioManager audioManager = null;
	/**
	 * Music stream volume captured by initAudio before it changes the volume; onDestroy puts it
	 * back.
	 */
	int savedVolume;

	private SurfaceView localSurface;
	GLSurfaceView remoteView = null;
	SurfaceHolder localHolder;
	private ZMCEVideoGLRender videoRender = null;
	/**
	 * Registered with the activity's handler in onCreate and unregistered in onDestroy.
	 */
	private ConfSignaling confClient; // 会议客户端具柄
	private Handler handler;

	/*UI*/
	private ImageView muteBtn;// 静音按钮  
	private ImageView closeCameraBtn;// 摄像头开关按钮
	private ImageView switchCameraBtn;// 摄像头切换按钮
	private LinearLayout operatorLayout;// 操作栏
	private LinearLayout clickLayout;// 监听点击事件
	private TextView hangupView;// 挂断按钮
	private Chronometer callTimer; // 通话时长

	String conferenceUri = null;// 会议URI
	String conferenceType = null;// 会议类型
	/**
	 * Reused for every request, so a field a sender does not set keeps its last value; for
	 * example, size = 1 from the invited join stays set for later invites and hangup.
	 */
	VersionInfo callParams = new VersionInfo();

	private boolean talking = false;
	/**
	 * Status held before "Talking" was set; hangup restores it only while talking is true.
	 */
	private String savedStatus = "";
	private boolean isInvited = false;// 是否是被邀请
	List invitedMembers = new ArrayList();// 被邀成员列表
	/**
	 * Position of the next member to invite; each inviteNextMember call advances it by one.
	 */
	int invitedIndex = 0;// 被邀成员标识

	private boolean micMuted = false; // 静音状态
	private boolean cameraClosed = false; // 是否关闭摄像头
	private int currentCamera = 0;// 当前摄像头
	boolean conferenceReady = false;
	boolean alive = true;

	/**
	 * Set by onPause when the call is still up, so onResume knows it must restart sending.
	 */
	private boolean activityPaused = false;// 设置界面暂停状态
	/**
	 * Once true, onPause no longer swaps the camera feed for the placeholder image.
	 */
	private boolean hungUp = false;
	private Timer scheduler = new Timer(); // 定时器


	/**
	 * Sends a type 5 request for this conference and restores the saved online status. It does not
	 * close the screen itself: ConfVideoFinishTask runs 2000 ms later on a newly created Timer.
	 */
	final void hangup() {
		FileLogger.debug(TAG, "--- hangup ---");
		ClientSession.isSyncing = false;
		callParams.url = conferenceType;
		callParams.describe = conferenceUri;
		callParams.action = 1;
		callParams.type = 5;
		callParams.version = null;
		callParams.flag = -1;

		ConfSignaling.sendConfRequest(callParams);

		if (talking) {
			ClientSession.currentUser.setOnlineStatus(savedStatus);
			UserInfo currentUser = ClientSession.currentUser;
			ImsCommands.sendPersonalProfile();
		}

		hungUp = true;
		scheduler = new Timer();
		ConfVideoFinishTask task = new ConfVideoFinishTask(ConfVideoActivity.this);
		scheduler.schedule(task, 2000);


	}

	/** 邀请列表中的下一个成员加入会议 */
	static void inviteNextMember(ConfVideoActivity activity) {
		FileLogger.debug(TAG, "--- invate ---");
		// A null or empty list sends nothing.
		if (activity.invitedMembers != null && activity.invitedMembers.size() > 0) {
			activity.callParams.url = activity.conferenceType;
			activity.callParams.describe = activity.conferenceUri;
			activity.callParams.action = 1;
			activity.callParams.type = 2;
			// Reads the member at invitedIndex and then advances the index, so successive calls
			// walk the list in order. With members [a, b], the first call invites a and leaves the
			// index at 1.
			String memberUri = (String) activity.invitedMembers.get(activity.invitedIndex++);
			activity.callParams.version = memberUri;
			FileLogger.debug(TAG, "--- invate uri = " + memberUri + " ---");
			activity.callParams.flag = -1;
			// A false return shows a short failure toast; the index has already moved past that
			// member.
			if (!ConfSignaling.sendConfRequest(activity.callParams)) {
				Toast.makeText(activity, activity.getString(R.string.fail_to_invoke_conference), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void switchCamera() {
		// Toggles between devices 0 and 1 only when exactly two devices are reported. Any other
		// count shows a toast and leaves currentCamera unchanged. onCreate calls this once with
		// currentCamera at 0, so a two-camera device starts on camera 1.
		cameraCount = VideoDeviceCallBack.GetNumOfVideoDevices();
		FileLogger.debug(TAG, "--- cameraNum = " + cameraCount + ", curCamera = " + currentCamera);
		if (cameraCount == 2) {
			 if (currentCamera == 1) {
				 AudioMsg.JAVASetZIMECameraNum(0);
				 currentCamera = 0;
			 } else {
				 AudioMsg.JAVASetZIMECameraNum(1);
				 currentCamera = 1;
			 }
		} else {
			Toast.makeText(this, "only one Camera!", Toast.LENGTH_SHORT).show();
		}
	}

	/** 初始化通话音量，恢复上次保存的音量 */
	static void initAudio(ConfVideoActivity activity) {
		activity.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		activity.audioManager.setMode(AudioManager.MODE_NORMAL);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		activity.savedVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int storedVolume = CommonUtils.getUserPreferences().getInt("call_volume", -1);
		// -1 means no volume was saved; half the maximum is used instead, with integer division (a
		// maximum of 15 gives 7).
		int volume = storedVolume == -1 ? activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 : storedVolume;
		activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	static void markConferenceReady(ConfVideoActivity activity) {
		activity.conferenceReady = true;
	}
	
	@Override
	public void onBackPressed() {
		// hangup on backpress.
		findViewById(R.id.video_hangup_tv).performClick();
	}
	
	/** 监听按钮点击事件 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.video_mute_iv:
				// The flag, the icon and the native record mute change together; onResume reads
				// micMuted so it does not unmute a microphone the user muted.
				micMuted = !micMuted;
				if (micMuted) {
					muteBtn.setImageResource(R.drawable.audio_mic_off);
					AudioMsg.JAVASetRecordMute(true);
				} else {
					muteBtn.setImageResource(R.drawable.audio_mic_on);
					AudioMsg.JAVASetRecordMute(false);
				}
				break;
				
			case R.id.video_hangup_tv:
				FileLogger.info(TAG, "--- video conference hangup ---");
				hangup();
				break;
				
			case R.id.video_close_camera_iv:
				// Closing the camera feeds closecamera_bg.bmp from imageDir in place of the
				// camera; reopening stops that file capture.
				cameraClosed = !cameraClosed;
				if (cameraClosed) {
					closeCameraBtn.setImageResource(R.drawable.video_display_close_camera);
					AudioMsg.JAVAStartCapFileAsCamera(new StringBuilder().append(ClientSession.imageDir).append("closecamera_bg.bmp").toString());
				} else {
					closeCameraBtn.setImageResource(R.drawable.video_display_open_camera);
					AudioMsg.JAVAStopCapFileAsCamera();
				}
				break;
				
			case R.id.video_switch_camera:
				switchCamera();
				break;
			
			case R.id.video_click_layout:
				// 单击弹出或关闭操作栏
				if (operatorLayout.isShown()) {
					operatorLayout.setVisibility(View.GONE);
				} else {
					operatorLayout.setVisibility(View.VISIBLE);
				}
				
				break;
			default:
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		/*保持屏幕常亮，锁屏时显示并点亮屏幕，全屏*/
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON); 
		setContentView(R.layout.activity_conf_video);
		/*会议客户端具柄*/
		handler = new ConfVideoHandler(this);
		confClient = new ConfSignaling(
				ConfVideoActivity.class.getName(), handler);
		/*UI*/
		operatorLayout = (LinearLayout) findViewById(R.id.video_operator_layout);
		clickLayout = (LinearLayout) findViewById(R.id.video_click_layout);
		callTimer = (Chronometer) findViewById(R.id.video_time);
		hangupView = (TextView) findViewById(R.id.video_hangup_tv);
		muteBtn = (ImageView) findViewById(R.id.video_mute_iv);
		closeCameraBtn = (ImageView) findViewById(R.id.video_close_camera_iv);
		switchCameraBtn = (ImageView) findViewById(R.id.video_switch_camera);
		// Base is set to now, so the timer shows time elapsed since this screen was created.
		callTimer.setBase(SystemClock.elapsedRealtime());
		callTimer.start();

		hangupView.setOnClickListener(this);
		muteBtn.setOnClickListener(this);
		closeCameraBtn.setOnClickListener(this);
		switchCameraBtn.setOnClickListener(this);
		clickLayout.setOnClickListener(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/*通知Jni进入视频通话状态*/
		VideoDeviceCallBack.DoAudioTalk(false); /*true:语音; false:视频*/
		VideoDeviceCallBack.SetCurActivity(this);
		/*切换摄像头*/
		switchCamera();
		/*远程图像显示控件*/
		remoteView = (GLSurfaceView) findViewById(R.id.video_surfaceview_remote);
		/*本地图像显示控件*/
		localSurface = (SurfaceView) findViewById(R.id.video_surfaceview_local);
		localHolder = localSurface.getHolder();
		localHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		/*添加SurfaceHolder的回调*/
		localHolder.addCallback(new ConfVideoSurfaceCallback(this));
		 
		videoRender = new ZMCEVideoGLRender();
		// Remote frames are drawn into the GL view; onResume and onStop pass those lifecycle
		// events on to it.
		videoRender.SetGLSurface(remoteView);
		/*收到A/V拔出发送的广播，其实所实现的为关闭音频播放功能*/
		try {
			// Sending this system broadcast can throw SecurityException; it is caught and logged
			// so creation continues.
			sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		} catch (SecurityException e) {
			FileLogger.warn(TAG, e.toString());
		}

		/*加入会议参数*/
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			conferenceUri = bundle.getString("conferenceURI");
			conferenceType = bundle.getString("conferenceType");
			isInvited = bundle.getBoolean("isInvated");
			// When the extra is absent, invitedMembers stays the empty list created at
			// construction.
			if (bundle.getStringArrayList("invatedMemberList") != null)
				invitedMembers = bundle.getStringArrayList("invatedMemberList");

			for (int i = 0; i < invitedMembers.size(); i++) {
				FileLogger.debug(TAG, "invatedMemberList = "+ invitedMembers.get(i));
			}
			// The invited side joins with a type 3 request of size 1; a failed send only shows a
			// toast and the screen stays open.
			if (isInvited) {
				callParams.url = conferenceType;
				callParams.describe = conferenceUri;
				callParams.action = 1;
				callParams.type = 3;
				callParams.size = 1;
				callParams.version = null;
				callParams.flag = -1;

				if (!ConfSignaling.sendConfRequest(callParams)) {
					Toast.makeText(this,getString(R.string.fail_to_invoke_conference),Toast.LENGTH_SHORT).show();
				}
			} else {
				// The caller side waits one second per invitee plus one; for example, 3 invitees
				// give 4000 ms.
				int num = invitedMembers.size();
				new ConfVideoCountDownTimer(ConfVideoActivity.this, (num + 1) * 1000).start();
			}
		}
		// Runs even when the intent carries no extras.
		talking = true;
		savedStatus = ClientSession.currentUser.getOnlineStatus();
		ClientSession.currentUser.setOnlineStatus("Talking");
		UserInfo currentUser = ClientSession.currentUser;
		ImsCommands.sendPersonalProfile();
		FileLogger.debug(TAG, "ConferenceURI = " + conferenceUri
				+ ", ConferenceType = " + conferenceType + ", bIsConfMember = "
				+ isInvited);
	}

	@Override
	public void onDestroy() {
		// audioManager is non-null only after initAudio has run.
		if (audioManager != null) {
			int CurSound = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The current volume is saved for the next call's initAudio before the earlier volume
			// is restored.
			SharedPreferences.Editor editor = CommonUtils.getUserPreferences().edit();
			editor.putInt("call_volume", CurSound);
			editor.commit();
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					savedVolume, 0);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		confClient.unregisterHandler();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// 离开界面时用关闭摄像头的背景图代替摄像头画面并停止发送
		if (!hungUp) {
			activityPaused = true;
			AudioMsg.JAVAStartCapFileAsCamera(new StringBuilder().append(ClientSession.imageDir).append("closecamera_bg.bmp").toString());
			AudioMsg.JAVASetStopSend();
			FileLogger.info(TAG, "--- [onPause] bActivityOut = " + activityPaused
							+ "; Camera needs to close.");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		remoteView.onResume();
		// After such a pause, ConfVideoSendTask is scheduled 500 ms later. The microphone is
		// unmuted only when no phone call is active and the user has not muted it.
		if (activityPaused) {
			ConfVideoSendTask task = new ConfVideoSendTask(
					ConfVideoActivity.this);
			scheduler.schedule(task, 500);
			if (!PhoneStateReceiver.inCall && !micMuted) {
				AudioMsg.JAVASetRecordMute(false);
			}
		}
		activityPaused = false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ConfVideoSetupTask setupTask = new ConfVideoSetupTask(
				ConfVideoActivity.this);
		// Runs the setup task every 300 ms, first after 300 ms; each onStart adds another such
		// task to the same Timer.
		scheduler.scheduleAtFixedRate(setupTask, 300, 300);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pauses GL rendering while the screen is hidden; onResume resumes it.
		remoteView.onPause();
	}
}
