/*
 * Base activity that tracks the app moving between foreground and background. Once CommonUtils
 * reports the app is no longer in front, onStop starts BackgroundService and schedules a
 * BackgroundTimeoutTask on a new Handler. The next onResume of that same instance stops the
 * service and clears notifications. It then either cancels the still-pending task or, if the task
 * already ran, subscribes again. The state is per instance, so only the activity whose onStop saw
 * the switch reacts when the app returns.
 */
package com.talletia.ucs.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.service.BackgroundService;

/**
 * UCS 中 Activity 的基类，在 onResume、onStop、onDestroy 中处理应用前后台切换。
 */
public class UcsActivity extends Activity
{
    private boolean inForeground = true;
    private Handler handler = null;
    /**
     * Package-visible so BackgroundTimeoutTask can null it after running; a null task with a live
     * handler means the timeout already fired.
     */
    Runnable backgroundTask = null;

    private static final String TAG = UcsActivity.class.getSimpleName();

    @Override
    protected void onDestroy()
    {
        // Only a destroy while backgrounded cancels the pending timeout and stops the service; a
        // destroy in the foreground leaves both alone.
        if (!inForeground)
        {
            if (handler != null && backgroundTask != null)
            {
                handler.removeCallbacks(backgroundTask);
                handler = null;
                backgroundTask = null;
            }
            this.stopService(new Intent(this, BackgroundService.class));
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!inForeground)
        {
            FileLogger.error(TAG, "--- app on Foreground.");
            inForeground = true;
            this.stopService(new Intent(this, BackgroundService.class));
            ClientSession session = UCSApplication.getInstance().getSdkCore();
            session.getRegistrationManager().clearNotification("invite_uesr");
            session.getRegistrationManager().clearNotification("invite_group");
            session.getRegistrationManager().cancelNotifications();
            // A live task means the timeout has not fired and the subscriptions are still in
            // place, so cancelling is enough. Otherwise the task already unsubscribed, so the
            // user's list and, if still a contact, the group are subscribed again.
            if (handler != null && backgroundTask != null)
            {
                handler.removeCallbacks(backgroundTask);
                handler = null;
                backgroundTask = null;
            }
            else
            {
                ImsCommands.subscribeOneRls(ClientSession.userId);
                if (ClientSession.groupId != null)
                {
                    if (UCSApplication.getInstance().getSdkCore().getContactManager().contains(ClientSession.groupId))
                    {
                        ImsCommands.subscribeOneList(ClientSession.groupId);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop()
    {
        if (!CommonUtils.isAppInForeground())
        {
            FileLogger.error(TAG, "--- app on Background.");
            inForeground = false;
            Intent intent = new Intent(this, BackgroundService.class);
            intent.putExtra("topActivity", getComponentName());
            this.startService(intent);
            handler = new Handler();
            backgroundTask = new BackgroundTimeoutTask(this);
            // unsubPeriod is in seconds: "120" schedules the task after 120000 ms. A null or
            // non-numeric value makes parseInt throw, and the catch falls back to 5 minutes.
            int timeout = 0;
            String strUnsubperiod = ClientSession.unsubPeriod;
            try
            {
                timeout = Integer.parseInt(strUnsubperiod);
                handler.postDelayed(backgroundTask, timeout * 1000);
            }
            catch (Exception e)
            {
                handler.postDelayed(backgroundTask, 5 * 60 * 1000);
            }
        }
        super.onStop();
    }

}
