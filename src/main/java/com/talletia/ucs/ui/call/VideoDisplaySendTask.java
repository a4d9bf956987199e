/*
 * Starts video sending once connected and enabled are both true. Each run logs both flags; if both
 * hold, it calls JAVASetStartSend and then JAVAStopCapFileAsCamera.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.AudioMsg;

import java.util.TimerTask;

/**
 * Starts sending video once both surfaces are ready.
 */
final class VideoDisplaySendTask extends TimerTask {

    VideoDisplaySendTask(VideoDisplayActivity videodisplayactivity) {
        super();
        activity = videodisplayactivity;
    }

    final VideoDisplayActivity activity;

    @SuppressWarnings("boxing")
    public final void run() {
        FileLogger.debug(VideoDisplayActivity.TAG, "--- createL = "
                + activity.connected + ", createM = " + activity.enabled);
        // The task never cancels itself, so every run with both flags true repeats both calls.
        if (activity.connected && activity.enabled) {
            AudioMsg.JAVASetStartSend();
            AudioMsg.JAVAStopCapFileAsCamera();
        }
    }
}
