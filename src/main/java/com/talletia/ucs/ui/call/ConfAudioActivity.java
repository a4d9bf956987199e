/*
 * Audio conference screen. onCreate reads the conference URI, type, invited flag and member list
 * from the extras, sends a type 3 conference request when invited, sets the user's status to
 * "Talking" and switches audio on. It then applies the saved music-stream volume. One shared
 * VersionInfo, callParams, is overwritten for every request: type 3 in onCreate, type 2 in
 * inviteNextMember and type 5 in endConference. The user's previous online status is stashed in
 * onCreate and restored by endConference. A proximity listener, registered in onStart and removed
 * in onStop, holds a wake lock while something is near the sensor.
 */
package com.talletia.ucs.ui.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.entity.VersionInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;
import java.util.List;

import zime.media.VideoDeviceCallBack;

/**
 * 语音会议显示界面
 *
 */
public class ConfAudioActivity extends UcsActivity implements SensorEventListener, View.OnClickListener
{
    static final String TAG = ConfAudioActivity.class.getSimpleName();

    private ImageView callerPhoto;

    private TextView callerNameView;

    private Chronometer timeChronometer;

    private TextView hangupButton;

    private ImageView muteIcon;

    private ImageView volumeIcon;

    private String callerName;

    /**
     * Music-stream volume read in onCreate before the stored preference is applied; onDestroy
     * writes it back.
     */
    private int savedVolume;

    /**
     * Mirrors the microphone state shown by muteIcon; onClick flips it together with
     * AudioMsg.JAVASetRecordMute0.
     */
    private boolean muted = false;

    /**
     * Starts true to match the MODE_NORMAL set in onCreate; onClick flips it together with the
     * audio mode and volumeIcon.
     */
    private boolean speakerOn = true;

    private SensorManager sensorManager;

    /**
     * Created lazily on the first near reading. It is released and nulled on a far reading or in
     * onStop, so the next near reading creates a fresh lock.
     */
    private PowerManager.WakeLock proximityWakeLock;

    private AudioManager audioManager;

    // 会议是否已存在
    private boolean conferenceJoined = false;

    // 只有被邀请人能发送（首次）通话请求
    private boolean invited = false;

    /**
     * Holds the online status read in onCreate before it is replaced with "Talking"; endConference
     * puts this value back.
     */
    private String remoteNumber = "";

    // 会议参数
    String conferenceUri = null;

    String conferenceType;

    /**
     * Position of the next member that inviteNextMember reads; it advances by one on each call and
     * is not reset.
     */
    int inviteIndex = 0;

    /**
     * Raw list, empty by default, replaced by the "invatedMemberList" extra when that extra is
     * present.
     */
    List invitedMembers = new ArrayList();

    /**
     * A single request object reused by all conference requests. Fields not set for a given
     * request keep whatever the previous request left in them.
     */
    VersionInfo callParams = new VersionInfo();

    private ConfSignaling conferenceClient;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_display);

        // 通话期间让屏幕常亮
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        this.handler = new ConfAudioHandler(this);
        conferenceClient = new ConfSignaling(ConfAudioActivity.class.getName(), handler);

        callerPhoto = (ImageView)findViewById(R.id.audio_display_caller_photo);
        timeChronometer = (Chronometer)findViewById(R.id.audio_display_audio_time);
        callerNameView = (TextView)findViewById(R.id.audio_display_caller_name);
        hangupButton = (TextView)findViewById(R.id.audio_display_hangup_btn);
        muteIcon = (ImageView)findViewById(R.id.audio_display_mute_iv);
        muteIcon.setOnClickListener(this);
        volumeIcon = (ImageView)findViewById(R.id.audio_display_volume_iv);
        volumeIcon.setOnClickListener(this);

        // 设置通话计时器
        timeChronometer.setBase(SystemClock.elapsedRealtime());
        timeChronometer.start();
        hangupButton.setOnClickListener(this);

        callerNameView.setText(callerName);
        callerPhoto.setImageBitmap(CommonUtils.toCircleBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.default_group_head)));

        try
        {
            Intent intent = new Intent("android.media.AUDIO_BECOMING_NOISY");
            sendBroadcast(intent);
        }
        catch (SecurityException e)
        {
            FileLogger.warn(TAG, e.toString());
        }

        Bundle bundle = getIntent().getExtras();
        if (null != bundle)
        {
            conferenceUri = bundle.getString("conferenceURI");
            conferenceType = bundle.getString("conferenceType");
            invited = bundle.getBoolean("isInvated");

            // The list is replaced only when the extra is non-null; otherwise the empty default
            // stays and the log loop runs zero times.
            if (null != bundle.getStringArrayList("invatedMemberList"))
            {
                invitedMembers = bundle.getStringArrayList("invatedMemberList");
            }

            for (int i = 0; i < invitedMembers.size(); i++)
            {
                FileLogger.debug(TAG, "invatedMemberList = "
                        + (String)invitedMembers.get(i));
            }

            // The non-invited side starts a countdown of one second per member plus one. For
            // example, 3 members give (3 + 1) * 1000 = 4000 ms.
            if (true != invited)
            {
                int onBackTimeValue = invitedMembers.size();
                ConfAudioCountDownTimer onBackTimer = new ConfAudioCountDownTimer(this,
                        (onBackTimeValue + 1) * 1000);
                onBackTimer.start();
            }

            FileLogger.debug(TAG, "ConferenceURI = " + conferenceUri + ", "
                    + "ConferenceType = " + conferenceType + ", "
                    + "isInvated = " + invited);
        }
        else
        {
            FileLogger.warn(TAG, "--- null == bundle ---");
            // finish() does not return from onCreate, so the remaining setup still runs with
            // default field values.
            finish();
        }

        // 这里主动发送通话请求
        if (true == invited)
        {
            callParams.url = conferenceType;
            callParams.describe = conferenceUri;
            callParams.action = 1;
            callParams.type = 3;
            callParams.size = 1;
            callParams.version = null;
            callParams.flag = -1;

            boolean result = ConfSignaling.sendConfRequest(callParams);
            if (false == result)
            {
                // 发送通话邀请失败
                Toast.makeText(this, getString(R.string.fail_to_invoke_conference),
                        Toast.LENGTH_SHORT).show();
            }
        }

        // The old status is saved before being overwritten, and the new "Talking" status is
        // published with sendPersonalProfile.
        conferenceJoined = true;
        remoteNumber = ClientSession.currentUser.getOnlineStatus();
        ClientSession.currentUser.setOnlineStatus("Talking");
        ImsCommands.sendPersonalProfile();

        // 开启音频输出
        VideoDeviceCallBack.DoAudioTalk(true);
        AudioMsg.bJAVAHasSetSurface();

        // 获取响铃音量管理器
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Volume keys control STREAM_MUSIC while this screen is in front, and MODE_NORMAL matches
        // the initial speakerOn value of true.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 获取音量
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 读取音量并设置
        SharedPreferences preferences = CommonUtils.getUserPreferences();
        // -1 means no stored volume. In that case half the maximum is used, rounded down by
        // integer division: for example, a maximum of 15 gives 7.
        int volume = preferences.getInt("call_volume", -1);
        if (volume == -1)
        {
            volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.audio_display_mute_iv:
                FileLogger.debug(TAG, "--- mbMute = " + muted);
                // Each tap flips the icon, the native record mute and the muted flag together, so
                // all three stay in step.
                if (muted)
                {
                    muteIcon.setImageResource(R.drawable.audio_mic_on);
                    AudioMsg.JAVASetRecordMute0(false);
                    muted = false;
                }
                else
                {
                    muteIcon.setImageResource(R.drawable.audio_mic_off);
                    AudioMsg.JAVASetRecordMute0(true);
                    muted = true;
                }

                break;

            case R.id.audio_display_volume_iv:
                FileLogger.debug(TAG, "--- isSpeakon = " + speakerOn);
                // Switching off uses MODE_IN_CALL with the speakerphone off. Switching back only
                // sets MODE_NORMAL and the icon.
                if (speakerOn)
                {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(false);
                    volumeIcon.setImageResource(R.drawable.audio_volume_off);
                    speakerOn = false;
                }
                else
                {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    volumeIcon.setImageResource(R.drawable.audio_volume_on);
                    speakerOn = true;
                }
                break;

            case R.id.audio_display_hangup_btn:
                FileLogger.info(TAG, "--- audio conference hangup ---");

                // The leave request is sent before finish, so the server is told before the screen
                // closes.
                endConference();
                finish();
                break;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Devices without a proximity sensor get no listener, so no wake lock is ever created on
        // them.
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximitySensor != null)
        {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Releasing here means the lock is not held while the screen is stopped; it is nulled so
        // that onSensorChanged creates a new one.
        if (proximityWakeLock != null)
        {
            proximityWakeLock.release();
            proximityWakeLock = null;
        }
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDestroy()
    {
        if (audioManager != null)
        {
            // The volume in use when leaving is stored as the next call's starting volume. Then
            // savedVolume and MODE_NORMAL are put back.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            SharedPreferences preferences = CommonUtils.getUserPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("call_volume", volume);
            editor.commit();

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // Unregistered last, after the audio state is restored, so the handler stays attached
        // until then.
        conferenceClient.unregisterHandler();
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {

        if (event == null || event.sensor == null)
        {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY)
        {
            // A reading below the sensor's maximum range counts as near; for example, 0 on a
            // sensor whose range is 5. A reading at the maximum counts as far.
            if (event.values[0] < event.sensor.getMaximumRange())
            {
                if (proximityWakeLock == null)
                {
                    PowerManager powerMgr = (PowerManager)getSystemService(POWER_SERVICE);
                    int wakeFlag = ConfSignaling.getProximityWakeLockType();
                    // -1 表示 wakelock 不可用
                    if (wakeFlag != -1)
                    {
                        proximityWakeLock = powerMgr.newWakeLock(wakeFlag, TAG);
                    }
                }
                // Wake locks are reference-counted by default, so the isHeld check keeps repeated
                // near readings from stacking acquisitions that a single release could not undo.
                if (proximityWakeLock != null && !proximityWakeLock.isHeld())
                {
                    proximityWakeLock.acquire();
                }
            }
            else
            {
                if (proximityWakeLock != null && proximityWakeLock.isHeld())
                {
                    // Nulled after release so that the next near reading builds a fresh lock.
                    proximityWakeLock.release();
                    proximityWakeLock = null;
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is routed through the hangup button, so it takes the same endConference-then-finish
        // path.
        findViewById(R.id.audio_display_hangup_btn).performClick();
    }

    /**
     * 结束语音会议
     */
    final void endConference()
    {
        // size is not set here, so it keeps the value left by the last request; that is 1 after
        // the invited request in onCreate.
        ClientSession.isSyncing = false;

        callParams.url = conferenceType;
        callParams.describe = conferenceUri;
        callParams.action = 1;
        callParams.type = 5;
        callParams.version = null;
        callParams.flag = -1;
        ConfSignaling.sendConfRequest(callParams);
        // The status is restored only after onCreate has reached the point where it stashed the
        // old value.
        if (conferenceJoined)
        {
            ClientSession.currentUser.setOnlineStatus(remoteNumber);
            ImsCommands.sendPersonalProfile();
        }
    }

    /**
     * 邀请列表中的下一个成员加入会议
     */
    void inviteNextMember()
    {
        FileLogger.debug(TAG, "--- invate ---");
        // The guard skips a null or empty list, so no request is sent for it.
        if (invitedMembers != null && invitedMembers.size() > 0)
        {
            callParams.url = conferenceType;
            callParams.describe = conferenceUri;
            callParams.action = 1;
            callParams.type = 2;
            // Reads the member at inviteIndex and advances the index, so each call invites the
            // next member in the list.
            String memberUri = (String)invitedMembers.get(inviteIndex++);
            callParams.version = memberUri;
            FileLogger.debug(TAG, "--- invate uri = " + memberUri + " ---");
            callParams.flag = -1;
            if (!ConfSignaling.sendConfRequest(callParams))
            {
                Toast.makeText(this, getString(R.string.fail_to_invoke_conference),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
