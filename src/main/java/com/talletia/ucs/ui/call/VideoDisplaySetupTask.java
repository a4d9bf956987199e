/*
 * Polls until connected and enabled are both true, then hands localHolder and remoteGlView to
 * AudioMsg, marks the surface as set, calls setAudioIFCbackFlag and cancels itself.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.AudioMsg;

import java.util.TimerTask;

/**
 * Hands the video surfaces to the media engine once both are ready.
 */
final class VideoDisplaySetupTask extends TimerTask {

    VideoDisplaySetupTask(VideoDisplayActivity videodisplayactivity) {
        super();
        activity = videodisplayactivity;
    }

    final VideoDisplayActivity activity;

    public final void run() {
        FileLogger.debug(VideoDisplayActivity.TAG, "--- mTimerTask is running ---");

        if (activity.connected && activity.enabled) {
            FileLogger.debug(VideoDisplayActivity.TAG,
                    "--- JAVASetZIMEHolderObject start ---");
            AudioMsg.JAVASetZIMEHolderObject(activity.localHolder, activity.remoteGlView);
            FileLogger.debug(VideoDisplayActivity.TAG, "--- bJAVAHasSetSurface start ---");
            AudioMsg.bJAVAHasSetSurface();
            activity.setAudioIFCbackFlag();
            // cancel stops later runs, so the handover happens at most once per task; runs before
            // both flags are true only log.
            cancel();
        }
    }
}
