/*
 * Incoming conference invitation screen. It rings ringin.wav on the ring stream and offers accept
 * and refuse buttons. Accepting sends "MMACCEPT", sets ClientSession.isSyncing and opens
 * ConfVideoActivity or ConfAudioActivity with the conference extras and isInvated true, which
 * makes ConfAudioActivity send its own request. Refusing or pressing back goes through endCall,
 * which sends a type 3 request carrying the user's own SIP address and schedules
 * ConfCallingFinishTask after 1.5 s. If ClientSession.isEnabled is false on entry, the same
 * request is sent at once, isEnabled is reset and the screen closes.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.MediaPlayerUtil;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.entity.VersionInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ConfCallingActivity extends UcsActivity implements View.OnClickListener
{
    static final String TAG = ConfCallingActivity.class.getSimpleName();

    private ConfSignaling conferenceClient;

    private TextView nameView;

    private TextView numberView;

    private TextView statusView;

    private Button acceptButton;

    private Button refuseButton;

    private String callerName;

    private String callerNumber;

    /**
     * Stays null when onCreate returns through the isEnabled branch, which is why onDestroy checks
     * for null.
     */
    private MediaPlayerUtil ringPlayer = null;

    // 会议参数
    private String conferenceUri;

    private String conferenceType;

    private boolean invited;

    /**
     * Reused by endCall. The isEnabled branch of onCreate uses its own local object instead.
     */
    private VersionInfo callParams = new VersionInfo();

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Lets the invitation show over the lock screen and turn the screen on when it arrives.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_conf_calling);

        UCSApplication application = UCSApplication.getInstance();
        application.getSdkCore();
        this.handler = new ConfCallingHandler(this);
        // Registered before the isEnabled check, so onDestroy can unregister it even after the
        // early return.
        conferenceClient = new ConfSignaling(ConfCallingActivity.class.getName(), handler);

        // 视频失败问题
        if (!ClientSession.isEnabled)
        {
            FileLogger.warn(TAG, "--- Media Channel Create ERROR ---");
            ClientSession.isSyncing = false;
            // 构造请求消息
            VersionInfo callParams = new VersionInfo();
            callParams.describe = getIntent().getStringExtra("conferenceURI");
            callParams.url = getIntent().getStringExtra("conferenceType");
            callParams.action = 1;
            callParams.type = 3;
            callParams.size = 0;
            callParams.version = CommonUtils.buildSipAddress(ClientSession.currentUser.getUserId());
            callParams.flag = -1;
            // 发送消息
            ConfSignaling.sendConfRequest(callParams);
            ClientSession.isEnabled = true;
            finish();
            return;
        }

        // With no extras, finish() is requested but setup continues, with a null conferenceUri and
        // conferenceType.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle)
        {
            conferenceUri = bundle.getString("conferenceURI");
            conferenceType = bundle.getString("conferenceType");
            invited = bundle.getBoolean("isInvated");

            FileLogger.error(TAG, "--- conferenceURI = " + conferenceUri
                    + ", conferenceType = " + conferenceType
                    + ", isInvated = " + invited);
        }
        else
        {
            finish();
        }

        statusView = (TextView)findViewById(R.id.calling_status);
        nameView = (TextView)findViewById(R.id.calling_name);
        numberView = (TextView)findViewById(R.id.calling_number);
        acceptButton = (Button)findViewById(R.id.calling_accept_btn);
        refuseButton = (Button)findViewById(R.id.calling_refuse_btn);
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);

        nameView.setText(callerName);
        numberView.setText(callerNumber);
        // Any type other than "Audio" or "Video" leaves the status view with its layout text.
        if ("Audio".equals(conferenceType))
        {
            statusView.setText(getString(R.string.callingAudio));
        }
        else if ("Video".equals(conferenceType))
        {
            statusView.setText(getString(R.string.callingVideo));
        }

        try
        {
            Intent intent = new Intent("android.media.AUDIO_BECOMING_NOISY");
            sendBroadcast(intent);
        }
        catch (SecurityException e)
        {
            FileLogger.warn(TAG, e.toString());
        }

        File parent = this.getFilesDir();
        String filePath = parent.getAbsolutePath() + "/ringin.wav";
        ringPlayer = new MediaPlayerUtil(filePath, AudioManager.STREAM_RING);
        // Ringing starts before the network check, so it also plays while the warning dialog is
        // shown.
        ringPlayer.startPlayingAudio(true);

        // A video conference with network type 3 gets a non-cancelable dialog whose OK button is
        // handled by ConfCallingDialogListener.
        if ("Video".equals(conferenceType)
                && ConfSignaling.getNetworkType() == 3)
        {
            // 提示视频网络不可用
            CommonDialog builder = new CommonDialog(this);
            builder.setCancelable(false);
            builder.setMessageResource(R.string.vidio_conf_network_unavilable_title);
            builder.setTitle(R.string.reg_dialog_title_warming);
            builder.setPositiveButton(R.string.ok, new ConfCallingDialogListener(this));

            if (!this.isFinishing())
            {
                builder.show();
            }
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.calling_accept_btn:
                FileLogger.info(TAG, "--- accept button clicked ---");
                CommonUtils.sendTextMessage("MMACCEPT");

                // Set before the conference screen starts, so that screen sees the session already
                // marked in progress.
                ClientSession.isSyncing = true;
                ringPlayer.stopPlaying();

                // 如果接受，则启动会议activity，同时本页面销毁。
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("conferenceURI", conferenceUri);
                bundle.putString("conferenceType", conferenceType);
                // isInvated true makes ConfAudioActivity send its conference request on creation.
                bundle.putBoolean("isInvated", true);
                if ("Video".equals(conferenceType))
                {
                    intent.setClass(this, ConfVideoActivity.class);
                }
                else if ("Audio".equals(conferenceType))
                {
                    intent.setClass(this, ConfAudioActivity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                // Finished after startActivity, so back from the conference screen does not return
                // to this invitation.
                this.finish();
                break;

            case R.id.calling_refuse_btn:
                FileLogger.info(TAG, "--- reject button clicked ---");
                endCall();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back runs endCall and then the default back handling, which finishes the activity right
        // away instead of waiting for the 1.5 s task.
        endCall();
        super.onBackPressed();
    }

    final void endCall()
    {
        ringPlayer.stopPlaying();
        ClientSession.isSyncing = false;

        callParams.describe = conferenceUri;
        callParams.url = conferenceType;
        callParams.action = 1;
        callParams.type = 3;
        callParams.size = 0;
        // size 0 with the user's own SIP address in version; the same request is built in the
        // isEnabled branch of onCreate.
        callParams.version = CommonUtils.buildSipAddress(ClientSession.currentUser.getUserId());
        callParams.flag = -1;
        ConfSignaling.sendConfRequest(callParams);

        // A new Timer is created on every endCall, so refusing and then pressing back schedules
        // two finish tasks.
        hangupTimer = new Timer();
        hangupTask = new ConfCallingFinishTask(this);
        hangupTimer.schedule(hangupTask, 1500);
    }

    /**
     * Set only by endCall; the timer and task are kept as fields of the activity.
     */
    private Timer hangupTimer;

    private TimerTask hangupTask;

    @Override
    public void onDestroy()
    {
        conferenceClient.unregisterHandler();
        // ringPlayer is null when onCreate returned early through the isEnabled branch.
        if (ringPlayer != null)
        {
            ringPlayer.stopPlaying();
        }
        super.onDestroy();
    }
}
