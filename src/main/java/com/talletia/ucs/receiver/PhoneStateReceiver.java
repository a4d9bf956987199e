/*
 * Handles broadcasts by action: outgoing calls, alarm wake-ups for relogin and three heartbeat
 * kinds, screen off and unlock, and a custom exit action. Any other action falls through to the
 * telephony call state. Call events become broadcast messages carrying the phone number, while
 * alarm and screen events call LoginManager to start, run or cancel heartbeats depending on
 * ClientSession.userState. The static inCall flag links call-state broadcasts so answer and
 * hang-up messages are sent only for calls first seen ringing.
 */
package com.talletia.ucs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.ims.LoginManager;
import com.talletia.ucs.sdk.session.ClientSession;

public class PhoneStateReceiver extends BroadcastReceiver
{
    private static final String TAG = PhoneStateReceiver.class.getSimpleName();

    /**
     * Static so the value carries from one broadcast to the next. It is set on RINGING and cleared
     * on IDLE or on an outgoing call.
     */
    public static boolean inCall = false;
    /**
     * Number from the last ringing broadcast. It is not cleared when the call ends, and the answer
     * and idle messages reuse it.
     */
    public static String incomingNumber = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
        {
            // Clearing the flag keeps the OFFHOOK and IDLE states of an outgoing call from being
            // reported as an incoming call that was answered or ended.
            inCall = false;
            // 通话打出的电话号码
            String outgoingNumber = intent
                    .getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            FileLogger.error(TAG, "[onReceive OutGoingCall] call OUT : " + outgoingNumber);

            Message msg = Message.obtain();
            msg.what = 10018;
            msg.obj = outgoingNumber;
            CommonUtils.broadcastMessage(msg);

        }
        else if (intent.getAction().equals("alarmreceiver"))
        {
            // 唤醒服务后
            FileLogger.debug(TAG, "alarmreceiver click!");
            // When isAlarmActive is false the pending relogin is cancelled instead of run.
            if (!ClientSession.isAlarmActive)
            {
                LoginManager.cancelKickOutRelogin();
            }
            else
            {
                FileLogger.debug(TAG, "alarmreceiver click!222");
                LoginManager.relogin();
            }
        }
        else if (intent.getAction().equals("alarmreceiver_udp"))
        {
            // 唤醒服务后，执行心跳的udp
            if (ClientSession.userState != 1)
            {
                // Each heartbeat alarm runs its command only while userState is 1. In any other
                // state the matching heartbeat is cancelled, so the udp, publish and register
                // alarms each stop themselves once the user leaves that state.
                LoginManager.cancelHeartBeatUdp();
            }
            else
            {
                FileLogger.error(TAG, "AlarmManager alarmreceiver_udp click!");
                ImsCommands.dispUiCommand(22);
            }
        }
        else if (intent.getAction().equals("alarmreceiver_publish"))
        {
            // 唤醒服务后，执行心跳的publish
            if (ClientSession.userState != 1)
            {
                LoginManager.cancelHeartBeatPublish();
            }
            else
            {
                FileLogger.error(TAG, "AlarmManager alarmreceiver_publish click!");
                ImsCommands.dispUiCommand(23);
            }
        }
        else if (intent.getAction().equals("alarmreceiver_register"))
        {
            // 唤醒服务后，执行心跳的register
            if (ClientSession.userState != 1)
            {
                LoginManager.cancelHeartBeatRegister();
            }
            else
            {
                FileLogger.error(TAG, "AlarmManager alarmreceiver_register click!");
                ImsCommands.dispUiCommand(24);
            }
        }
        else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            //屏幕锁屏后，注册心跳
            FileLogger.debug(TAG, " screen is off....");
            // Heartbeats are registered on screen off unless userState is 6 or -1. Unlocking
            // cancels all three again, so alarm heartbeats are kept only while the screen is
            // locked.
            if (ClientSession.userState != 6
                    && ClientSession.userState != -1)
            {
                LoginManager.registerHeartBeat();
            }
        }
        else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
          //屏幕解锁后，取消之前注册的心跳
            FileLogger.debug(TAG, " screen is on....");
            LoginManager.cancelHeartBeatUdp();
            LoginManager.cancelHeartBeatPublish();
            LoginManager.cancelHeartBeatRegister();
        }
        else if(intent.getAction().equals("care_seeyou_exit"))
        {
            // The exit action acts only in states 1, 2 and 3. It sends LOGOUT, moves to state 4
            // before calling logout, and then starts the logout timer.
            if(ClientSession.userState == 1
                    || ClientSession.userState == 3
                    || ClientSession.userState == 2)
            {
                CommonUtils.sendTextMessage("LOGOUT");
                ClientSession.userState = 4; // NOSONAR
                LoginManager.userLogoutServer();
                LoginManager.getLoginCallback().startLogoutTimer();
            }
        }
        else
        {
            // Reached for every action not matched above. The state comes from TelephonyManager,
            // while the number comes from the incoming_number extra.
            switch (tm.getCallState())
            {
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    incomingNumber = intent.getStringExtra("incoming_number");

                    // Incoming call: 来电号码
                    FileLogger.error(TAG, "[onReceive InComingCall] RINGING : " + incomingNumber);

                    Message msgring = Message.obtain();
                    msgring.what = 10015;
                    msgring.obj = incomingNumber;
                    CommonUtils.broadcastMessage(msgring);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Only a call first seen ringing sends 10016. OFFHOOK without a preceding
                    // RINGING, such as an outgoing call, is ignored.
                    if (inCall)
                    {

                        FileLogger.error(TAG, "[onReceive InComingCall] ACCEPT : " + incomingNumber);

                        // Start conversation
                        Message msgaccept = Message.obtain();
                        msgaccept.what = 10016;
                        msgaccept.obj = incomingNumber;
                        CommonUtils.broadcastMessage(msgaccept);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // RINGING followed by IDLE without OFFHOOK, such as a missed or rejected call,
                    // also sends 10017, because only inCall is checked.
                    if (inCall)
                    {
                        inCall = false;
                        // Phone idle. End conversation.
                        FileLogger.info(TAG, "[onReceive InComingCall] IDLE : " + incomingNumber);

                        Message msgend = Message.obtain();
                        msgend.what = 10017;
                        msgend.obj = incomingNumber;
                        CommonUtils.broadcastMessage(msgend);
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
