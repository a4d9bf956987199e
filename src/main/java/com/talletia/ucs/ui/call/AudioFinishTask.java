/*
 * Timer task bound to one audio call screen; when it fires on the Timer thread it passes that
 * screen to the static finishCall.
 */
package com.talletia.ucs.ui.call;

import java.util.TimerTask;

/**
 * Hangs up and closes the audio call screen when the hangup button was pressed before the call
 * started.
 */
final class AudioFinishTask extends TimerTask {

    AudioFinishTask(AudioDisplayActivity audiodisplayactivity) {
        super();
        activity = audiodisplayactivity;
    }

    final AudioDisplayActivity activity;

    /**
     * Runs off the UI thread when scheduled on a Timer.
     */
    @Override
    public final void run() {
        AudioDisplayActivity.finishCall(activity);
    }
}
