/*
 * Outgoing one-to-one call waiting screen. onCreate reads the callee's userUri and callType from
 * the intent extras and shows the callee's name and avatar. It then either places the call through
 * the proxy engine or, for an offline contact whose status text contains "iPhone", sends a typed
 * IMS message and schedules a 50-second timer task. ClientSession.isSyncing is the shared flag set
 * once an engine call is created, and hangUp tears that call down only while the flag is set. When
 * callType is "2" and the network type reads 3, no call is placed and a non-cancelable dialog is
 * shown instead.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.io.File;
import java.util.Timer;

public class CallingWaitingActivity extends UcsActivity
{

    static final String TAG = CallingWaitingActivity.class.getSimpleName();

    /**
     * Kept so that onDestroy can unregister the handler this instance registered under the
     * activity's class name.
     */
    private ConfSignaling callManager;

    ClientSession sdkService;

    private ImageView callFlagView;

    private TextView nameView;

    ImageView waitDot1, waitDot2, waitDot3, waitDot4;

    Handler handler;

    /**
     * Raw callee id from the "userUri" extra; it is also the fallback display name and the key for
     * the contact lookup.
     */
    String userUri;

    /**
     * SIP form of userUri built by CommonUtils.buildSipAddress; this is the address handed to
     * createCall.
     */
    String callerUri;

    /**
     * Held as a string and parsed with Integer.parseInt in hangUp, so a null or non-numeric value
     * throws there.
     */
    String callType;

    private String displayName;

    private String displayNumber;

    /**
     * Set when the callee rejects the call (status 18); hangUp reports "-1" as the reason only then.
     */
    boolean cancelled = false; // 主动取消呼叫标志

    MediaPlayerUtil ringbackPlayer;

    /**
     * Created with the activity but only scheduled in the offline-contact branch of onCreate.
     */
    Timer offlineTimer = new Timer();

    final void hangUp()
    {
        // The call is recorded before any teardown, so the record is written even when no engine
        // call exists.
        ConfSignaling.recordSentMessage(userUri,
                1, Integer.parseInt(callType),
                2, cancelled ? "-1" : "");

        // isSyncing is set only after createCall succeeds, so the engine hangup runs only for a
        // call that was actually created. isEnabled goes back to true because ConfCallingActivity
        // treats false as a media channel error.
        if (ClientSession.isSyncing)
        {
            ProxyLayer.engine().hangup();
            ClientSession.isSyncing = false;
            ClientSession.isEnabled = true;
        }
        finish();
    }

    /**
     * Click handler taking the view. Only the cancel button id is handled; other ids fall through
     * and do nothing.
     */
    public void doBtnAction(View v)
    {
        switch (v.getId())
        {
            case R.id.calling_cancel_btn:
                FileLogger.debug(TAG, "--- hangup button clicked ---");
                hangUp();
                FileLogger.info(TAG, "the call has not been started, but hangup button clicked.");
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is routed through the cancel button's click, so it takes the same hangUp path
        // instead of just closing the screen.
        findViewById(R.id.calling_cancel_btn).performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_waiting);

        sdkService = UCSApplication.getInstance().getSdkCore();
        // The handler must exist before ConfSignaling is constructed, because the constructor
        // receives it along with this class name.
        this.handler = new CallingWaitingHandler(this);
        this.callManager = new ConfSignaling(CallingWaitingActivity.class.getName(), handler);

        callFlagView = (ImageView)findViewById(R.id.calling_call_flag);
        nameView = (TextView)findViewById(R.id.calling_name);

        waitDot1 = (ImageView)findViewById(R.id.view1);
        waitDot2 = (ImageView)findViewById(R.id.view2);
        waitDot3 = (ImageView)findViewById(R.id.view3);
        waitDot4 = (ImageView)findViewById(R.id.view4);
        waitDot1.startAnimation(AnimationUtils.loadAnimation(CallingWaitingActivity.this,
                R.anim.new_dync));
        // Message 1 goes to the handler after 750 ms. onDestroy removes any pending message 1, so
        // none is delivered after teardown.
        handler.sendEmptyMessageDelayed(1, 750);

        // call number and call type
        Bundle bundle = getIntent().getExtras();
        // getExtras() is used without a null check, so this screen must be started with extras.
        userUri = bundle.getString("userUri");
        callType = bundle.getString("callType");
        // 设置呼叫uri
        callerUri = CommonUtils.buildSipAddress(userUri);
        String strDisplayName = bundle.getString("name");
        FileLogger.info(TAG, "strCallerUri=" + callerUri + "; callType=" + callType + "; name=" + strDisplayName);

        try
        {
            // Sends the platform's noisy-audio action so that media apps listening for it can
            // pause playback. The system may refuse this broadcast from an app, so the
            // SecurityException is logged and ignored.
            Intent intent = new Intent("android.media.AUDIO_BECOMING_NOISY");
            sendBroadcast(intent);
        }
        catch (SecurityException e)
        {
            FileLogger.warn(TAG, e.toString());
        }

        // The call proceeds unless callType is "2" and the network type is 3. For example,
        // callType "1" on any network, or "2" on type 2, both enter this branch.
        if (TextUtils.isEmpty(callType)
                || !callType.equals("2")
                || ConfSignaling.getNetworkType() != 3)
        {
            // 显示 呼叫者 的头像和名称
            if (callType != null && callType.equals("2")
                    && ConfSignaling.getNetworkType() == 2)
            {
                Toast toast = Toast.makeText(getBaseContext(),
                        R.string.vidio_network_3g_title, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, CommonUtils.dpToPx(getBaseContext(), 50.0F));
                toast.show();
            }

            displayNumber = userUri;
            // A known contact supplies the name and avatar. Otherwise the name falls back to the
            // "name" extra and then to the raw userUri, and a fresh UserInfo supplies the default
            // avatar.
            UserInfo caller = sdkService.getUserInfoManager().getUserInfo(userUri);
            if (caller != null)
            {
                displayName = caller.getDisplayName();
                Bitmap avatar = caller.getAvatar();
                callFlagView.setImageBitmap(avatar);
            }
            else
            {
                if (strDisplayName != null && strDisplayName.length() > 0)
                {
                    displayName = strDisplayName;
                }
                else
                {
                    displayName = displayNumber;
                }
                UserInfo defaultUser = new UserInfo();
                callFlagView.setImageBitmap(defaultUser.getAvatar());
            }
            nameView.setText(displayName);
            FileLogger.info(TAG, "strDisplayNumber=" + displayNumber + "; strDisplayName=" + displayName);

            try
            {
                // callType "1" maps to connect type 0; any other value maps to 1.
                int connectType = callType.equals("1") ? 0 : 1;
                // For this contact no engine call is made, so isSyncing stays false and a later
                // hangUp skips the engine hangup. The timer task runs after 50000 ms (50 s).
                if (caller != null && caller.getOnlineStatus().equals("Offline")
                        && caller.getStatusText().contains("iPhone"))
                {
                    ImsCommands.sendTypedMessage(caller.getUserId(), connectType);
                    CallingWaitingTimerTask task = new CallingWaitingTimerTask(this);
                    offlineTimer.schedule(task, 50000);
                }
                else
                {
                    // If the engine refuses the call, the activity closes at once and the ringback
                    // player is never created.
                    if (!ProxyLayer.engine().createCall(callerUri, connectType))
                    {
                        finish();
                        return;
                    }
                    ClientSession.isSyncing = true;
                }
            }
            catch (Exception e)
            {
                FileLogger.error(TAG, e.toString());
            }

            File parent = this.getFilesDir();
            String filePath = parent.getAbsolutePath() + "/ringback.wav";
            // The player is only built here, with stream argument 2, and not started. onStop stops
            // it if it exists.
            ringbackPlayer = new MediaPlayerUtil(filePath, 2);
        }
        else
        {
            // 提示视频网络不可用
            CommonDialog builder = new CommonDialog(this);
            // The dialog cannot be dismissed with back, so the only way out is its OK button. show
            // is skipped when the activity is already finishing, so no window is attached to a
            // screen that is closing.
            builder.setCancelable(false);
            builder.setMessageResource(R.string.vidio_network_unavilable_title);
            builder.setTitle(R.string.reg_dialog_title_warming);
            builder.setPositiveButton(R.string.ok, new HangupDialogListener(this));

            if (!this.isFinishing())
            {
                builder.show();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        this.handler.removeMessages(1);
        this.callManager.unregisterHandler();
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Posted on every onStart, so each return to the foreground posts another delayed runnable
        // 2.5 s out.
        handler.postDelayed(new AudioPlayRunnable(this), 2500);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // ringbackPlayer stays null when createCall failed or when the dialog branch ran.
        if (ringbackPlayer != null)
        {
            ringbackPlayer.stopPlaying();
        }
    }
}
