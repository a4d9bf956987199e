/*
 * Routes broadcast messages to the audio call screen. A 3001 code ends the call outright, and a
 * 10003 status ends it only for the current peer's URI with arg1 5 or 6. Codes 10016 and 10018
 * mute recording. Messages that arrive after the activity has been collected are dropped without
 * effect.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.log.FileLogger;

import java.lang.ref.WeakReference;

/**
 * Handles the messages of AudioDisplayActivity.
 */
final class AudioCallHandler extends Handler {
    /**
     * Weak reference so queued messages do not keep a finished call screen alive.
     */
    private WeakReference activityRef;

    public AudioCallHandler(AudioDisplayActivity activity) {

        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        AudioDisplayActivity act = (AudioDisplayActivity)activityRef.get();
        if (act != null)
        {
            switch (msg.what) {
                // No peer check is made here: any 3001 ends whatever call this screen holds.
                case 3001:
                    FileLogger.info(AudioDisplayActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                    AudioDisplayActivity.finishCall(act);
                    break;
                case 10003:
                    FileLogger.debug(AudioDisplayActivity.TAG,
                            "Calling Status: " + msg.arg1 + ", " + msg.obj);
                    // 对方挂断(5)或通话结束(6)时结束本方通话
                    if (act.callerUri != null && act.callerUri.equals(msg.obj)
                            && (msg.arg1 == 5 || msg.arg1 == 6)) {
                        FileLogger.info(AudioDisplayActivity.TAG, "---- remote leaves ---");
                        AudioDisplayActivity.finishCall(act);
                    }
                    break;
                // 系统电话接通或拨出时，录音静音，回到界面后由onResume恢复
                case 10016:
                case 10018:
                    AudioDisplayActivity.muteRecord();
                    break;
                default:
                    break;
            }
        }
    }
}
