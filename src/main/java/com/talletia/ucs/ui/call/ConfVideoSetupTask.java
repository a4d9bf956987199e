/*
 * Polls until conferenceReady and alive are both true, then hands localHolder and remoteView to
 * AudioMsg, marks the surface as set, runs initAudio and cancels itself.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.AudioMsg;

import java.util.TimerTask;

/**
 * Hands the video surfaces to the media engine once both are ready.
 */
final class ConfVideoSetupTask extends TimerTask {

    ConfVideoSetupTask(ConfVideoActivity confvideoactivity) {
        super();
        activity = confvideoactivity;
    }

    final ConfVideoActivity activity;

    @Override
    public final void run() {
        FileLogger.debug(ConfVideoActivity.TAG, "--- mTimerTask is running ---");
        if (activity.conferenceReady && activity.alive) {
            FileLogger.debug(ConfVideoActivity.TAG, "--- JAVASetZIMEHolderObject start ---");
            AudioMsg.JAVASetZIMEHolderObject(activity.localHolder, activity.remoteView);
            FileLogger.debug(ConfVideoActivity.TAG, "--- bJAVAHasSetSurface start ---");
            AudioMsg.bJAVAHasSetSurface();
            ConfVideoActivity.initAudio(activity);
            // cancel stops any further runs of this task, so the handover happens at most once per
            // task; until both flags hold, each run only logs.
            cancel();
        }
    }
}
