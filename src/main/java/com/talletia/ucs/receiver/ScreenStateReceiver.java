/*
 * Ties a delayed unsubscribe to the screen. When the screen turns off with userState 1 and the
 * service running, a wake-up alarm is set that later sends "alarmreceiver_unsub" back to this
 * receiver, which then unsubscribes. Unlocking cancels that alarm and subscribes again to the user
 * and, when the contact cache holds it, the group. Each branch rebuilds the same PendingIntent so
 * that cancel matches the alarm set earlier.
 */
package com.talletia.ucs.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;

public class ScreenStateReceiver extends BroadcastReceiver
{
    private static final String TAG = ScreenStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //屏幕锁屏
        if (Intent.ACTION_SCREEN_OFF.equals(action))
        {
            FileLogger.debug(TAG, "screen is off...");
            if (ClientSession.userState == 1
                    && CommonUtils.isServiceRunning(context.getPackageName()))
            {

                Intent intentFrom = new Intent(context, ScreenStateReceiver.class); 
                intentFrom.setAction("alarmreceiver_unsub");
                // The same component, action and request code 0 in all three places are what let
                // cancel find this alarm. Changing any of them in one place would leave the
                // earlier alarm armed.
                PendingIntent sender = PendingIntent.getBroadcast(context, 0, intentFrom, 0);

                // Cancelling first keeps at most one unsubscribe pending and restarts the
                // countdown on every screen-off.
                am.cancel(sender);
                    long triggerAtTime = SystemClock.elapsedRealtime();
                    // unsubPeriod is a number of seconds. For example, "60" fires 60000 ms after
                    // now; an empty value, or one that makes parseInt throw, falls back to 300
                    // seconds.
                    String triggerTimeStr = ClientSession.unsubPeriod;

                    try
                    {
                        if (!TextUtils.isEmpty(triggerTimeStr))
                        {
                            int triggerTime = Integer.parseInt(triggerTimeStr);
                            // ELAPSED_REALTIME_WAKEUP uses the same time base as elapsedRealtime,
                            // so the sum is a time measured since boot, and the alarm wakes the
                            // device.
                            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime + 1000L * triggerTime,
                                    sender);
                        }
                        else
                        {
                            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime + 1000L * 300, sender);
                        }
                    }
                    catch (Exception e)
                    {
                        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime + 1000L * 300, sender);
                    }
            }
        }
        else if (Intent.ACTION_USER_PRESENT.equals(action))
        {
            FileLogger.debug(TAG, " screen is on....");

            Intent newIntent = new Intent(context, ScreenStateReceiver.class); 
            newIntent.setAction("alarmreceiver_unsub");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, newIntent, 0);
            
            //取消订阅的alarm 
            am.cancel(sender);

            //订阅
            ImsCommands.subscribeOneRls(ClientSession.userId);
            // The group is subscribed only when its id is set and present in the contact cache;
            // the same check guards the unsubscribe below.
            if (ClientSession.groupId != null
                    && UCSApplication.getInstance().getSdkCore().getContactManager()
                            .contains(ClientSession.groupId))
            {
                ImsCommands.subscribeOneList(ClientSession.groupId);
            }

        }
        else if (intent.getAction().equals("alarmreceiver_unsub"))
        {
            // If the user left state 1, or the service stopped before the alarm fired, nothing is
            // unsubscribed and the alarm is cancelled instead.
            if (ClientSession.userState == 1
                    && CommonUtils.isServiceRunning(context.getPackageName()))
            {
                FileLogger.debug(TAG, "run starts,unsub ...");
                
                //退阅
                ImsCommands.unsubscribeAll();
                if (ClientSession.groupId != null
                        && UCSApplication.getInstance().getSdkCore().getContactManager()
                                .contains(ClientSession.groupId))
                {
                    ImsCommands.unsubscribe(ClientSession.groupId);
                }
            }
            else
            {
                //取消已经设置的alarm
                Intent newIntent = new Intent(context, ScreenStateReceiver.class); 
                newIntent.setAction("alarmreceiver_unsub");
                PendingIntent sender = PendingIntent.getBroadcast(context, 0, newIntent, 0);
                am.cancel(sender);

                FileLogger.debug(TAG, "AlarmManager alarmreceiver_unsub cancel!");
            }
        }

    }
}
