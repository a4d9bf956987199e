/*
 * Starts video sending for the conference once conferenceReady and alive are both true. Each run,
 * on the timer's thread, logs both flags; if both hold, it calls JAVASetStartSend and then
 * JAVAStopCapFileAsCamera.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.AudioMsg;

import java.util.TimerTask;

/**
 * Starts sending video once both surfaces are ready.
 */
final class ConfVideoSendTask extends TimerTask {

    ConfVideoSendTask(ConfVideoActivity confvideoactivity) {
        super();
        activity = confvideoactivity;
    }

    final ConfVideoActivity activity;

    @SuppressWarnings("boxing")
    @Override
    public final void run() {
        FileLogger.debug(ConfVideoActivity.TAG, "--- createL = " + activity.conferenceReady
                + ", createM = " + activity.alive);
        // The task never cancels itself, so every run that finds both flags true repeats the two
        // calls.
        if (activity.conferenceReady && activity.alive) {
            AudioMsg.JAVASetStartSend();
            AudioMsg.JAVAStopCapFileAsCamera();
        }
    }
}
