/*
 * Runs the screen for a one-to-one audio call. onCreate reads the peer uri and call type from the
 * intent, shows the peer's name and avatar, accepts the call when it is incoming (type 1), sets
 * the user's status to "Talking", starts audio talk and starts a call timer. Buttons toggle
 * recording mute and the speaker; hang-up ends an active call at once, and otherwise finishes
 * through a 2-second timer task. Back acts like hang-up. While an object is near, the proximity
 * sensor holds a wake lock, and onDestroy saves the call volume for next time and restores the
 * earlier music volume.
 */
package com.talletia.ucs.ui.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.receiver.PhoneStateReceiver;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.Timer;

import zime.media.VideoDeviceCallBack;

/**
 * 语音通话界面 GUI线程，显示头像、通话时长、结束按钮以及禁音和扬声器的操作按钮
 */
public class AudioDisplayActivity extends UcsActivity implements SensorEventListener
{
    /**
     * 打印日志使用
     */
    static final String TAG = AudioDisplayActivity.class.getCanonicalName();
    /**
     * 回调句柄
     */
    private Handler handler;
    /**
     * 呼叫管理，包括从进入通话页面、点击挂断按钮的操作
     */
    private ConfSignaling callService;
    /**
     * AudioManager系统服务，用于控制通话音量和扬声器
     */
    private AudioManager audioManager;
    /**
     * 距离感应器对应的WakeLock
     */
    private PowerManager.WakeLock proximityWakeLock;
    /**
     * 传感器管理，用于距离感应器
     */
    private SensorManager sensorManager;
    /**
     * 得到的用户会话类对象
     */
    private ClientSession userSession;
    /**
     * 自己原来的在线状态，通话结束后需要恢复
     */
    private String previousStatus = "";

    /**
     * 将录音静音
     */
    static void muteRecord()
    {
        // Only mutes; recording is unmuted by the mute button or by onResume.
        AudioMsg.JAVASetRecordMute0(true);
    }

    /**
     * 通话中则挂断，然后恢复状态并关闭界面
     */
    static void finishCall(AudioDisplayActivity activity)
    {
        // isSyncing is the shared in-call flag, so the call is recorded and hung up only while it
        // is set. The second argument is 2 when callType is 1 and 1 otherwise, and the chronometer
        // text is passed as the call length.
        if (ClientSession.isSyncing)
        {
            ClientSession.isSyncing = false;
            ConfSignaling.recordSentMessage(activity.callerNumber, (activity.callType == 1) ? 2 : 1, 1, 2,
                    activity.callTimer.getText().toString());
            ProxyLayer.engine().hangup();
        }
        // The status restore and finish happen whether or not a call was active.
        activity.restoreUserStatus();
        activity.finish();
    }

    /**
     * 通话结束后恢复自己的状态
     */
    final void restoreUserStatus()
    {
        // talking is set in onCreate, so this does nothing unless the status was switched to
        // "Talking" there.
        if (talking == true)
        {
            // previousStatus is the status read in onCreate, and sendPersonalProfile is called
            // again so the restored status is sent, as it was when switching to "Talking".
            ClientSession.currentUser.setOnlineStatus(previousStatus);
            ImsCommands.sendPersonalProfile();
        }
    }

    /**
     * 头像
     */
    private ImageView callerPhoto;
    /**
     * 通话时长
     */
    Chronometer callTimer;
    /**
     * 禁音
     */
    private ImageView muteButton;
    /**
     * 扬声器
     */
    private ImageView volumeButton;
    /**
     * 显示通话的名字
     */
    private TextView callerNameView;
    /**
     * 电话号码
     */
    String callerNumber;

    /**
     * 对方的uri
     */
    String callerUri;
    /**
     * 显示号码，要么是电话的显示号码，要么就是用户名
     */
    private String displayNumber;
    /**
     * 在userInfo表中对应的显示名
     */
    private String callerName;
    /**
     * callType 1：表示接听，2：表示主动打电话
     */
    int callType;
    /**
     * 用于在退出前恢复到原来的状态
     */
    private int savedVolume;
    /**
     * 是否禁音
     */
    private boolean muted = false;
    /**
     * 是否打开了扬声器
     */
    private boolean speakerOn = true;
    /**
     * 进入这个界面后进行挂断，设置一个2秒的定时
     */
    private Timer hangupTimer = new Timer();
    /**
     * 是否是第一次调用onResume
     */
    private boolean firstResume = true;
    /**
     * 自己是否已设为通话中状态
     */
    private boolean talking = false;

    /**
     * @param v 界面哪个按钮被点击
     */
    public void doBtnAction(View v)
    {
        switch (v.getId())
        {
        // 禁音，将录制下来的声音静音
            case R.id.audio_display_mute_iv:
                FileLogger.debug(TAG, "--- mbMute = " + muted);
                // The icon, the AudioMsg mute flag and muted change together; onResume reads muted
                // so that it does not unmute a call the user muted.
                if (muted == true)
                {
                    muteButton.setImageResource(R.drawable.audio_mic_on);
                    AudioMsg.JAVASetRecordMute0(false);
                    muted = false;
                }
                else
                {
                    muteButton.setImageResource(R.drawable.audio_mic_off);
                    AudioMsg.JAVASetRecordMute0(true);
                    muted = true;
                }
                break;

            // 切换扬声器和听筒
            case R.id.audio_display_volume_iv:
                FileLogger.debug(TAG, "--- isSpeakon = " + speakerOn);
                // Turning the speaker off switches to in-call mode with speakerphone off. Turning
                // it on returns to normal mode, the mode onCreate sets, which is why speakerOn
                // starts true.
                if (speakerOn == true)
                {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(false);
                    volumeButton.setImageResource(R.drawable.audio_volume_off);
                    speakerOn = false;
                }
                else
                {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    volumeButton.setImageResource(R.drawable.audio_volume_on);
                    speakerOn = true;
                }
                break;
            // 挂断
            case R.id.audio_display_hangup_btn:
                FileLogger.info(TAG, "---->hangup button clicked!");
                // 通话时挂断的操作
                if (ClientSession.isSyncing == true)
                {
                    // The call is recorded and the status restored before hangup, and isSyncing is
                    // cleared last. The second argument is 2 for an answered call (callType 1) and
                    // 1 for an outgoing one.
                    ConfSignaling.recordSentMessage(
                            callerNumber,
                            (callType == 1) ? 2 : 1,
                            1,
                            2,
                            callTimer.getText().toString());
                    restoreUserStatus();
                    ProxyLayer.engine().hangup();
                    ClientSession.isSyncing = false;
                }
                else
                {
                    FileLogger.info(TAG, "the call has not been started, but hangup button clicked.");
                    // With no active call, closing is deferred by 2000 ms through an
                    // AudioFinishTask scheduled on hangupTimer.
                    AudioFinishTask final2sendHangupCmdTask = new AudioFinishTask(this);
                    // 表示通话没有开始，但用户点击挂断按钮
                    hangupTimer.schedule(final2sendHangupCmdTask, 2 * 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param sensor
     * @param accuracy
     * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /**
     * 响应系统后退事件，等同点击挂断
     */
    @Override
    public void onBackPressed()
    {
        // Back is routed through the hang-up button's click, so it gets the same isSyncing-based
        // handling as pressing that button.
        findViewById(R.id.audio_display_hangup_btn).performClick();
    }

    /**
     * 初始化通话界面
     * 
     * @param savedInstanceState
     * @category Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_display);
        // 保持屏幕常亮
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The session provides the user info manager used below to look up the peer.
        userSession = UCSApplication.getInstance().getSdkCore();

        handler = new AudioCallHandler(this);
        // ConfSignaling is created with this class name and handler, and onDestroy unregisters
        // that handler.
        callService = new ConfSignaling(AudioDisplayActivity.class.getName(), handler);
        callerPhoto = (ImageView) findViewById(R.id.audio_display_caller_photo);
        callTimer = (Chronometer) findViewById(R.id.audio_display_audio_time);
        callerNameView = (TextView) findViewById(R.id.audio_display_caller_name);
        muteButton = (ImageView) findViewById(R.id.audio_display_mute_iv);
        volumeButton = (ImageView) findViewById(R.id.audio_display_volume_iv);

        // 初始化、启动通话计时器

        callTimer.setBase(SystemClock.elapsedRealtime());
        // The chronometer counts from creation, and its text is what hang-up records as the call
        // length.
        callTimer.start();

        // 设置呼叫人的详细信息
        Bundle extras = this.getIntent().getExtras();
        // Without extras, callerUri stays null and callType stays 0, so the accept below is
        // skipped.
        if (extras != null)
        {
            callerUri = extras.getString("userUri");
            callType = extras.getInt("callType");
            FileLogger.info(TAG, "strCallerUri=" + callerUri + "; callType=" + callType);
        }

        // callerNumber, the uri after stripSipPrefix, is the key for the user info lookup and the
        // number recorded on hang-up.
        callerNumber = CommonUtils.stripSipPrefix(callerUri);

        UserInfo user = userSession.getUserInfoManager().getUserInfo(callerNumber);
        displayNumber = callerNumber;
        // An unknown peer gets the avatar of a fresh UserInfo and is shown by number instead of by
        // name.
        if (user != null)
        {
            callerPhoto.setImageBitmap(user.getAvatar());
            callerName = user.getDisplayName();
        }
        else
        {
            callerPhoto.setImageBitmap(new UserInfo().getAvatar());
            callerName = displayNumber;
        }

        callerNameView.setText(callerName);

        FileLogger.info(TAG, "strDisplayNumber=" + displayNumber + "; strDisplayName=" + callerName);

        // 如果是接听方，接受呼叫
        if (1 == callType)
        {
            // Only incoming calls (type 1) are accepted here.
            ProxyLayer.engine().acceptcall(callerUri);
        }

        // 通话期间把自己的状态设为通话中
        talking = true;
        // 通话状态
        previousStatus = ClientSession.currentUser.getOnlineStatus();
        // previousStatus is captured before switching to "Talking", so restoreUserStatus can put
        // it back.
        ClientSession.currentUser.setOnlineStatus("Talking");
        ImsCommands.sendPersonalProfile();

        // 启动音频通话
        VideoDeviceCallBack.DoAudioTalk(true);
        AudioMsg.bJAVAHasSetSurface();

        // 调节通话音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio plays through STREAM_MUSIC in normal mode, and the hardware volume keys are bound
        // to that stream.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The music volume from before the call is kept so that onDestroy can restore it.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int callVolume = CommonUtils.getUserPreferences().getInt("call_volume", -1);
        // -1 means no call volume has been saved yet; the default is then half the maximum with
        // integer division, for example 7 when the maximum is 15.
        if (callVolume == -1)
        {
            callVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, callVolume, 0);

    }

    /**
     * 重写此方法主要是在挂断后释放掉正在应用的资源
     * 
     * @category Activity
     */
    @Override
    protected void onDestroy()
    {
        // The volume in use when the screen closes becomes the next call's starting volume; after
        // saving it, the earlier music volume and normal mode are restored.
        if (audioManager != null)
        {
            // 系统设置音量改变
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 程序自定义的音量变量
            SharedPreferences.Editor editor = CommonUtils.getUserPreferences().edit();
            editor.putInt("call_volume", volume);
            editor.commit();

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // Releases the handler that was registered with ConfSignaling in onCreate.
        callService.unregisterHandler();
        super.onDestroy();
    }

    /**
     * 非首次恢复界面时，如果没有系统电话，取消录音静音
     * 
     * @category Activity
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume follows onCreate and is skipped; later resumes unmute unless a system
        // phone call is active or the user muted the call.
        if (firstResume == true)
        {
            firstResume = false;
        }
        else
        {
            if (PhoneStateReceiver.inCall == false && muted == false)
            {
                AudioMsg.JAVASetRecordMute0(false);
            }
        }

    }

    /**
     * @param event
     * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event != null)
        {
            Sensor sensor = event.sensor;
            if ((sensor != null) && (sensor.getType() == Sensor.TYPE_PROXIMITY))
            {
                // 距离小于最大量程表示有物体靠近
                if (event.values[0] < sensor.getMaximumRange())
                {
                    // The wake lock is created lazily on the first near reading, and only when
                    // getProximityWakeLockType returns something other than -1; otherwise
                    // proximityWakeLock stays null and nothing is held.
                    if (proximityWakeLock == null)
                    {
                        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        int wakeLockType = ConfSignaling.getProximityWakeLockType();
                        if (wakeLockType != -1)
                        {
                            proximityWakeLock = powerManager.newWakeLock(wakeLockType, TAG);
                        }
                    }
                    // The isHeld check keeps repeated near readings from acquiring the lock again.
                    if ((proximityWakeLock != null) && (!proximityWakeLock.isHeld()))
                    {
                        proximityWakeLock.acquire();
                    }
                }
                else
                {
                    // A far reading releases the lock and drops it, so the next near reading
                    // builds a new one.
                    if ((proximityWakeLock != null) && (proximityWakeLock.isHeld()))
                    {
                        proximityWakeLock.release();
                        proximityWakeLock = null;
                    }
                }
            }
        }
    }

    /**
     * @category Activity
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // 注册距离感应器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without a proximity sensor no listener is registered, and the wake lock is never
        // created.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor != null)
        {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * @category Activity
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        // A non-null lock is held at this point, because it is acquired right after creation and
        // set to null whenever it is released.
        if (proximityWakeLock != null)
        {
            proximityWakeLock.release();
            proximityWakeLock = null;
        }
        if (sensorManager != null)
        {
            // Undoes the registration made in onStart.
            sensorManager.unregisterListener(this);
        }
    }
}
