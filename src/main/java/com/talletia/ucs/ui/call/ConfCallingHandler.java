/*
 * Handles the conference calling screen's messages through a weakly held activity, ignoring them
 * once it is collected. Message 3001 clears ClientSession.isSyncing and finishes the screen; 20100
 * logs the successful hangup and delegates to endCall; every other code is ignored.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.session.ClientSession;

import java.lang.ref.WeakReference;

final class ConfCallingHandler extends Handler {
    private WeakReference activityRef;

    public ConfCallingHandler(ConfCallingActivity activity) {

        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        ConfCallingActivity act = (ConfCallingActivity)activityRef.get();
        if (act != null)
        {
            switch (msg.what) {
                case 3001: {

                    FileLogger.info(ConfCallingActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                    ClientSession.isSyncing = false;
                    act.finish();
                    break;
                }

                case 20100:
                    FileLogger.debug(ConfCallingActivity.TAG,
                            "--- Conference HANGUP successful ---");
                    // Unlike 3001, this path does not touch isSyncing here and leaves the teardown
                    // to endCall.
                    act.endCall();
                    break;
                default:
                    break;
            }
        }
    }
}
