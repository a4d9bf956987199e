/*
 * Handles the outgoing-call waiting screen's messages on this handler's looper. Message 11, when
 * it names the callee URI, checks that user's info and may start the call through the engine.
 * Status messages 10003 and 10021 hang up or close the screen, 10004 opens the audio or video
 * display, and a self-reposting message 1 animates four waiting dots. ClientSession.isSyncing is
 * shared with the other call screens: it is set here once createCall succeeds, and it later
 * decides whether a stopped call is hung up or the screen is only finished. Message 22 arms a 2000
 * ms CallingWaitingTimeoutTask on the activity's offlineTimer.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.lang.ref.WeakReference;

/**
 * Handles the messages of CallingWaitingActivity.
 */
final class CallingWaitingHandler extends Handler {
    /**
     * Held weakly so that a queued or delayed message, such as the dot animation's, does not keep
     * the activity alive; once the activity is collected, every message is ignored.
     */
    private WeakReference activityRef;

    public CallingWaitingHandler(CallingWaitingActivity activity) {

        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        CallingWaitingActivity act = (CallingWaitingActivity)activityRef.get();
        if (act != null)
        {
            switch (msg.what) {
                case 11:
                    // Only the message for userUri, this screen's own callee, is acted on; a null
                    // msg.obj simply fails the match.
                    if (act.userUri.equals(msg.obj)) {
                        UserInfo info = act.sdkService.getUserInfoManager().getUserInfo(act.userUri);
                        // only an online iPhone user gets the call started here
                        if (info.getOnlineStatus().equals("Online") && info.getStatusText().contains("iPhone")) {
                            boolean rtn;
                            // callType "1" passes 0 as the second argument and every other value,
                            // including "2", passes 1.
                            if (act.callType.equals("1")) {
                                rtn = ProxyLayer.engine().createCall(act.callerUri, 0);
                            }
                            else {
                                rtn = ProxyLayer.engine().createCall(act.callerUri, 1);
                            }

                            // On false the screen closes. On success isSyncing is set, and the
                            // 10003 branch later reads it to choose hangUp over finish.
                            if (!rtn){
                                act.finish();
                            } else {
                                ClientSession.isSyncing = true;
                            }
                        }
                    }
                    break;
                case 22:
                    // Once scheduled, the task runs a single time 2000 ms later on the timer's own
                    // thread and hangs up.
                    act.offlineTimer.schedule(new CallingWaitingTimeoutTask(this, act), 2000L);
                    break;
                case 3001:
                    FileLogger.info(CallingWaitingActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                    act.hangUp();
                    break;
                case 10003:
                    FileLogger.debug(CallingWaitingActivity.TAG,
                            "Calling Status: " + msg.arg1 + ", " + msg.obj);
                    
                    boolean flag = false;
                    
                    // Only status updates for callerUri count; updates for any other URI are
                    // ignored.
                    if (act.callerUri.equals(msg.obj)) {
                        
                        // When ClientSession.isEnabled is false the call is hung up at once, and
                        // this break leaves the whole switch, skipping the status checks below.
                        if (!ClientSession.isEnabled) {
                            FileLogger.warn(CallingWaitingActivity.TAG,
                                    "--- Media Channel Create ERROR ---");
                            act.hangUp();
                            break;
                        }
                        
                        // Statuses 18, 4, 5 and 6 end the call. 18 also marks cancelled and shows
                        // the reject hint, 4 shows the busy hint, and 5 and 6 end it silently; any
                        // other status leaves the screen open. Example: arg1 = 4 with isSyncing
                        // true shows the busy toast and then calls hangUp.
                        if (msg.arg1 == 18) {
                            act.cancelled = true;
                            Toast
                                    .makeText(act, R.string.toast_reject_hint, Toast.LENGTH_LONG)
                                    .show();
                            flag = true;
                                                    
                        } else if (msg.arg1 == 4) {
                            Toast.makeText(act, R.string.toast_busy_hint, Toast.LENGTH_LONG).show();
                            flag = true;
                        } else if (msg.arg1 == 5 || msg.arg1 == 6) {
                            flag = true;
                        }
                        
                        if (flag) {
                            // isSyncing is set by the successful createCall above, so the engine
                            // call is hung up; without it only the screen is finished.
                            if (ClientSession.isSyncing) {
                                act.hangUp();                               
                            } else {
                                act.finish();                             
                            }
                        }
                  }
                break;
                case 10021:
                    if (msg.obj.equals(act.userUri)) {
                        // Only 200 and 202 keep the call. Example: arg1 = 500 hangs up, while 200
                        // does nothing. msg.obj is dereferenced first, so this message needs a
                        // non-null obj.
                        if (msg.arg1 != 200 && msg.arg1 != 202) {
                            act.hangUp();
                        }
                    }
                    break;
                case 10004:
                    {
                        // Vibrates for 50 ms; casting the double literal gives exactly 50.
                        Vibrator vib = (Vibrator)act.getSystemService("vibrator");
                        vib.vibrate((long)50.0);
                        Intent intent = new Intent();
                        // callType "2" opens the video screen and any other value opens the audio
                        // screen. Both receive callerUri under "userUri" and callType 0 in the
                        // extras.
                        if (act.callType.equals("2")) {
                            intent.setClass(act, VideoDisplayActivity.class);
                        } else {
                            intent.setClass(act, AudioDisplayActivity.class);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("userUri", act.callerUri);
                        bundle.putInt("callType", 0);
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                        // Finishing after startActivity removes the waiting screen from the back
                        // stack, so pressing back on the call screen does not return here.
                        act.finish();
                    }
                    break;
                case 1:
                    // animates the waiting dots one after another
                    Message msg_waiting = Message.obtain();
                    msg_waiting.what = 1;
                    int i = msg.arg1;

                    // The remainder picks the dot: 0 → waitDot2, 1 → waitDot3, 2 → waitDot4, 3 →
                    // waitDot1. Example: arg1 = 6 animates waitDot4 and posts arg1 = 7. A negative
                    // arg1 gives a negative remainder and falls to default, which animates nothing
                    // but still reposts.
                    switch (i % 4) {
                        case 0:
                            act.waitDot2.startAnimation(AnimationUtils.loadAnimation(act,
                                    R.anim.new_dync));
                            break;
                        case 1:
                            act.waitDot3.startAnimation(AnimationUtils.loadAnimation(act,
                                    R.anim.new_dync));
                            break;
                        case 2:
                            act.waitDot4.startAnimation(AnimationUtils.loadAnimation(act,
                                    R.anim.new_dync));
                            break;
                        case 3:
                            act.waitDot1.startAnimation(AnimationUtils.loadAnimation(act,
                                    R.anim.new_dync));
                            break;
                        default:
                            break;
                    }

                    msg_waiting.arg1 = i + 1;
                    // Reposts to the activity's handler every 750 ms, so the chain goes on for as
                    // long as a message finds the activity reachable.
                    act.handler.sendMessageDelayed(msg_waiting, 750L);

                    break;
                default:
                    break;
            }
        }
    }
}
