/*
 * Runs a video call. onCreate switches the native layer to video and binds the local preview and
 * remote GL views. It accepts the call when answering and sets the user's status to Talking. A
 * Timer runs the setup task every 300 ms, and setMainVideo marks the preview ready for it. Leaving
 * the screen replaces the camera with a background image and stops sending, and returning resumes
 * both. hangup logs the call, ends it in the engine, restores the status and closes the screen 2 s
 * later. onDestroy keeps the call volume for the next call.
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
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.receiver.PhoneStateReceiver;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.Timer;

import zime.media.VideoDeviceCallBack;
import zime.media.ZMCEVideoGLRender;

/**
 * 视频通话界面：本地摄像头预览、远端图像显示、通话时长以及禁音、摄像头开关、切换和挂断按钮
 */
public class VideoDisplayActivity extends UcsActivity implements View.OnClickListener
{
    /**
     * Also used as the log tag by VideoDisplayHandler.
     */
    static final String TAG = VideoDisplayActivity.class.getSimpleName();

    /**
     * Stays null until setAudioIFCbackFlag runs; onDestroy touches the volume only when it is set.
     */
    private AudioManager audioManager = null;
    private int savedVolume;

    private SurfaceView localSurface;
    GLSurfaceView remoteGlView = null;
    SurfaceHolder localHolder;
    private ZMCEVideoGLRender videoRender = null;
    /**
     * Registered with this screen's handler in onCreate and unregistered in onDestroy, so
     * broadcasts stop reaching a destroyed screen.
     */
    private ConfSignaling callService; // 呼叫管理
    private Handler handler;

    private ImageView muteBtn; // 静音按钮
    private ImageView closeCameraBtn; // 摄像头开关按钮
    private ImageView switchCameraBtn; // 摄像头切换按钮
    private LinearLayout operatorLayout; // 操作栏
    private LinearLayout clickLayout; // 监听点击事件
    private TextView hangupView; // 挂断按钮
    private Chronometer callTimer; // 通话时长

    /**
     * 对方的uri
     */
    String callerUri;
    /**
     * 去掉SIP前缀的对方号码，用于通话记录
     */
    String callerNumber;
    /**
     * callType 1：表示接听，0：表示主动打电话
     */
    int callType;

    /**
     * True from onCreate until hangup; it makes the status restore happen only once.
     */
    private boolean talking = false;
    /**
     * The status that was in force before Talking was set; hangup puts it back.
     */
    private String previousStatus = "";

    private boolean micMuted = false; // 静音状态
    private boolean cameraClosed = false; // 是否关闭摄像头
    /**
     * Either 0 or 1. switchCamera flips it only on a two-camera device, and onCreate calls
     * switchCamera once, so such a device starts the call on camera 1.
     */
    private int currentCamera = 0; // 当前摄像头
    /**
     * Set once the local preview surface exists; the setup and send tasks wait for it.
     */
    boolean connected = false;
    boolean enabled = true;

    /**
     * Set only by an onPause that happens before hangup; onResume uses it to decide whether to
     * schedule the send task.
     */
    private boolean activityPaused = false; // 界面暂停状态
    /**
     * Once set, onPause no longer swaps in the background image or stops sending while the screen
     * waits to close.
     */
    private boolean hungUp = false;
    /**
     * Runs the setup task from onStart and the send task from onResume; hangup replaces it, and
     * onDestroy cancels the current one.
     */
    private Timer scheduler = new Timer(); // 定时器

    /** 本地预览界面已创建 */
    final void setMainVideo()
    {
        connected = true;
    }

    /** 图像交给引擎后初始化通话音量，恢复上次保存的音量 */
    final void setAudioIFCbackFlag()
    {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Captured before the volume changes so that onDestroy can restore the pre-call level.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // onDestroy writes call_volume, so each call starts at the volume the last one ended with.
        int storedVolume = CommonUtils.getUserPreferences().getInt("call_volume", -1);
        // With no stored value (-1), half the stream maximum is used.
        int volume = storedVolume == -1 ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 : storedVolume;
        // For example, with nothing stored and a stream maximum of 15, the volume is 15 / 2 = 7 by
        // integer division; flags 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** 挂断：通话中则记录通话并结束引擎通话，恢复状态，2秒后关闭界面 */
    final void hangup()
    {
        FileLogger.debug(TAG, "--- hangup ---");
        // Clearing the flag first means a second hangup, from the button, back key or a broadcast,
        // skips the call log and the engine hangup.
        if (ClientSession.isSyncing)
        {
            ClientSession.isSyncing = false;
            // callType 1 (answered) is logged as incoming (2), otherwise as outgoing (1); 2 marks
            // a video call.
            ConfSignaling.recordSentMessage(callerNumber, (callType == 1) ? 2 : 1, 2, 2,
                    callTimer.getText().toString());
            ProxyLayer.engine().hangup();
        }
        if (talking)
        {
            talking = false;
            ClientSession.currentUser.setOnlineStatus(previousStatus);
            ImsCommands.sendPersonalProfile();
        }
        // Set before the finish task is scheduled, so an onPause during the 2000 ms wait leaves
        // the camera and sending alone.
        hungUp = true;
        // A fresh Timer, so the finish task does not share the one running the setup task.
        scheduler = new Timer();
        scheduler.schedule(new VideoDisplayFinishTask(this), 2000);
    }

    private void switchCamera()
    {
        int cameraCount = VideoDeviceCallBack.GetNumOfVideoDevices();
        FileLogger.debug(TAG, "--- cameraNum = " + cameraCount + ", curCamera = " + currentCamera);
        // Only exactly two devices allow a switch; zero, one or more than two devices show the
        // toast and leave currentCamera unchanged.
        if (cameraCount == 2)
        {
            currentCamera = (currentCamera == 1) ? 0 : 1;
            AudioMsg.JAVASetZIMECameraNum(currentCamera);
        }
        else
        {
            Toast.makeText(this, "only one Camera!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The back key goes through the hangup button, so leaving this screen always ends the
        // call.
        findViewById(R.id.video_hangup_tv).performClick();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.video_mute_iv:
                micMuted = !micMuted;
                muteBtn.setImageResource(micMuted ? R.drawable.audio_mic_off : R.drawable.audio_mic_on);
                // The engine gets the new state directly; onResume reads micMuted so a user mute
                // is not lifted on return.
                AudioMsg.JAVASetRecordMute(micMuted);
                break;
            case R.id.video_hangup_tv:
                FileLogger.info(TAG, "---->hangup button clicked!");
                hangup();
                break;
            case R.id.video_close_camera_iv:
                cameraClosed = !cameraClosed;
                if (cameraClosed)
                {
                    closeCameraBtn.setImageResource(R.drawable.video_display_close_camera);
                    // 关闭摄像头时以背景图代替摄像头画面
                    AudioMsg.JAVAStartCapFileAsCamera(ClientSession.imageDir + "closecamera_bg.bmp");
                }
                else
                {
                    closeCameraBtn.setImageResource(R.drawable.video_display_open_camera);
                    AudioMsg.JAVAStopCapFileAsCamera();
                }
                break;
            case R.id.video_switch_camera:
                switchCamera();
                break;
            case R.id.video_click_layout:
                // 单击弹出或关闭操作栏
                operatorLayout.setVisibility(operatorLayout.isShown() ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮，锁屏时显示并点亮屏幕，全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_conf_video);

        // The handler must exist before ConfSignaling so it can be registered under this class
        // name.
        handler = new VideoDisplayHandler(this);
        callService = new ConfSignaling(VideoDisplayActivity.class.getName(), handler);

        operatorLayout = (LinearLayout) findViewById(R.id.video_operator_layout);
        clickLayout = (LinearLayout) findViewById(R.id.video_click_layout);
        callTimer = (Chronometer) findViewById(R.id.video_time);
        hangupView = (TextView) findViewById(R.id.video_hangup_tv);
        muteBtn = (ImageView) findViewById(R.id.video_mute_iv);
        closeCameraBtn = (ImageView) findViewById(R.id.video_close_camera_iv);
        switchCameraBtn = (ImageView) findViewById(R.id.video_switch_camera);
        // The timer's text is logged as the call duration on hangup.
        callTimer.setBase(SystemClock.elapsedRealtime());
        callTimer.start();

        hangupView.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        closeCameraBtn.setOnClickListener(this);
        switchCameraBtn.setOnClickListener(this);
        clickLayout.setOnClickListener(this);

        // Hardware volume keys adjust the music stream, the same stream setAudioIFCbackFlag and
        // onDestroy set.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // 通知Jni进入视频通话状态
        VideoDeviceCallBack.DoAudioTalk(false); /* true:语音; false:视频 */
        VideoDeviceCallBack.SetCurActivity(this);
        switchCamera();
        // 远程图像显示控件
        remoteGlView = (GLSurfaceView) findViewById(R.id.video_surfaceview_remote);
        // 本地图像显示控件
        localSurface = (SurfaceView) findViewById(R.id.video_surfaceview_local);
        localHolder = localSurface.getHolder();
        localHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        localHolder.addCallback(new VideoDisplaySurfaceCallback(this));

        videoRender = new ZMCEVideoGLRender();
        videoRender.SetGLSurface(remoteGlView);
        try
        {
            // Media players that listen for the noisy-audio broadcast pause on it; a
            // SecurityException from sending it is logged and the call carries on.
            sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
        catch (SecurityException e)
        {
            FileLogger.warn(TAG, e.toString());
        }

        Bundle extras = getIntent().getExtras();
        // With no extras, callerUri stays null and callType 0, so the screen acts as the caller
        // and no peer status can match it.
        if (extras != null)
        {
            callerUri = extras.getString("userUri");
            callType = extras.getInt("callType");
            FileLogger.info(TAG, "strCallerUri=" + callerUri + "; callType=" + callType);
        }
        callerNumber = CommonUtils.stripSipPrefix(callerUri);

        // 如果是接听方，接受呼叫
        if (1 == callType)
        {
            ProxyLayer.engine().acceptcall(callerUri);
        }

        // 通话期间把自己的状态设为通话中
        talking = true;
        // Read before Talking is set, so hangup can restore the real earlier status.
        previousStatus = ClientSession.currentUser.getOnlineStatus();
        ClientSession.currentUser.setOnlineStatus("Talking");
        ImsCommands.sendPersonalProfile();
    }

    @Override
    protected void onDestroy()
    {
        // audioManager is null when setup never reached setAudioIFCbackFlag; in that case the
        // stored and system volumes stay untouched.
        if (audioManager != null)
        {
            // The in-call volume is kept for the next call, then the pre-call volume restored.
            SharedPreferences.Editor editor = CommonUtils.getUserPreferences().edit();
            editor.putInt("call_volume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            editor.commit();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // Stops the setup, send and finish tasks still pending on the current Timer.
        scheduler.cancel();
        callService.unregisterHandler();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 离开界面时用关闭摄像头的背景图代替摄像头画面并停止发送
        if (!hungUp)
        {
            // Records that the camera must be restored; onResume checks this flag.
            activityPaused = true;
            AudioMsg.JAVAStartCapFileAsCamera(ClientSession.imageDir + "closecamera_bg.bmp");
            AudioMsg.JAVASetStopSend();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The GL view is paused in onStop and resumed here, pairing the renderer with the visible
        // lifetime.
        remoteGlView.onResume();
        if (activityPaused)
        {
            // 回到界面500毫秒后恢复发送；系统电话中不取消静音
            scheduler.schedule(new VideoDisplaySendTask(this), 500);
            if (!PhoneStateReceiver.inCall && !micMuted)
            {
                AudioMsg.JAVASetRecordMute(false);
            }
        }
        // Cleared on every resume, so a resume without an earlier pause schedules no send task.
        activityPaused = false;
    }

    /**
     * Each onStart adds a fixed-rate setup task to the same Timer: the first run is after 300 ms,
     * then every 300 ms.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // 每300毫秒检查一次，两个条件都满足后把图像控件交给引擎
        scheduler.scheduleAtFixedRate(new VideoDisplaySetupTask(this), 300, 300);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        remoteGlView.onPause();
    }
}
