/*
 * Routes broadcast messages to the video call screen. A 3001 code, or a 10003 status with arg1 5
 * or 6 for the current peer's URI, calls hangup. Messages are dropped once the activity has been
 * collected.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.log.FileLogger;

import java.lang.ref.WeakReference;

/**
 * Handles the messages of VideoDisplayActivity.
 */
final class VideoDisplayHandler extends Handler {
    /**
     * Weak reference so queued messages do not keep a finished call screen alive.
     */
    private WeakReference activityRef;

    public VideoDisplayHandler(VideoDisplayActivity activity) {

        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        VideoDisplayActivity act = (VideoDisplayActivity)activityRef.get();
        if (act != null)
        {
            switch (msg.what) {
                // The video screen ends through hangup, which logs the call, restores the status
                // and closes the screen after 2 s.
                case 3001:
                    FileLogger.info(VideoDisplayActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                    act.hangup();
                    break;
                case 10003:
                    FileLogger.debug(VideoDisplayActivity.TAG,
                            "Calling Status: " + msg.arg1 + ", " + msg.obj);
                    // 对方挂断(5)或通话结束(6)时结束本方通话
                    if (act.callerUri != null && act.callerUri.equals(msg.obj)
                            && (msg.arg1 == 5 || msg.arg1 == 6)) {
                        FileLogger.info(VideoDisplayActivity.TAG, "---- remote leaves ---");
                        act.hangup();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
