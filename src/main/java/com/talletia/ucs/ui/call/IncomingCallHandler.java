/*
 * Handles the incoming call screen's messages through a weakly held activity. Message 3001 rejects
 * the call, 10003 closes the screen when the caller's status changes, and a self-reposting message
 * 1 animates four waiting dots. The reject path and the remote-leave path both clear
 * ClientSession.isSyncing and record the same message with ConfSignaling, with the same arguments
 * IncomingCallRejectListener uses.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.session.ClientSession;

import java.lang.ref.WeakReference;

final class IncomingCallHandler extends Handler {
    private WeakReference activityRef;

    public IncomingCallHandler(IncomingCallActivity activity) {

        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        IncomingCallActivity act = (IncomingCallActivity)activityRef.get();
        if (act != null)
        {
            switch (msg.what) {
                case 3001: {
                    FileLogger.info(IncomingCallActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                    // Rejects through the engine by callerNumber, clears isSyncing and records the
                    // sent message before finishing, as the reject button does.
                    ProxyLayer.engine().rejectcall(act.callerNumber);
                    ClientSession.isSyncing = false;
                    
                    ConfSignaling.recordSentMessage(act.callerNumber, 2, act.callType, 1,"");
                    act.finish();
                    break;
                }
    
                case 10003:
                    FileLogger.debug(IncomingCallActivity.TAG,
                            "Calling Status: " + msg.arg1 + ", " + msg.obj);
                    // Status is matched against callingUri, not callerNumber. Any status for that
                    // URI finishes the screen, and only 5 and 6 also mark the remote as canceled.
                    // Example: arg1 = 4 for callingUri closes the screen without touching
                    // isSyncing.
                    if (act.callingUri.equals(msg.obj)) {
                        if (msg.arg1 == 5 || msg.arg1 == 6) {
                            FileLogger.info(IncomingCallActivity.TAG,
                                    "---- remote leaves ---");
                            IncomingCallActivity.markRemoteCanceled(act);
                            // The ring is stopped and the message recorded only while isSyncing is
                            // true. Clearing it means a second leave status skips this block.
                            if (ClientSession.isSyncing) {
                                if (act.ringPlayer != null) {
                                    act.ringPlayer.stopPlaying();
                                }
                                ClientSession.isSyncing = false;
                                ConfSignaling.recordSentMessage(act.callerNumber, 2,
                                        act.callType, 1,"");
                            }
                        }
                        act.finish();
                    }
                    break;
                case 1:
                    // animates the waiting dots one after another
                    switch (msg.arg1 % 4) {
                        case 0:
                            act.dotView2.startAnimation(AnimationUtils.loadAnimation(act, R.anim.new_dync));
                            break;
                        case 1:
                            act.dotView3.startAnimation(AnimationUtils.loadAnimation(act, R.anim.new_dync));
                            break;
                        case 2:
                            act.dotView4.startAnimation(AnimationUtils.loadAnimation(act, R.anim.new_dync));
                            break;
                        case 3:
                            act.dotView1.startAnimation(AnimationUtils.loadAnimation(act, R.anim.new_dync));
                            break;
                        default:
                            break;
                    }
                    Message msg_waiting = Message.obtain();
                    msg_waiting.what = 1;
                    msg_waiting.arg1 = msg.arg1 + 1;
                    // The loop goes on for as long as a message finds the activity reachable.
                    act.handler.sendMessageDelayed(msg_waiting, 750L);
                    break;
                default:
                    break;
            }
        }
    }
}
