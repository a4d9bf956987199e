/*
 * Timer task for the outgoing-call waiting screen. When it fires it logs and calls hangUp on that
 * screen, but only while the screen is not already finishing.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.FileLogger;

import java.util.TimerTask;

/**
 * Gives up the call to an offline peer that did not come online in time.
 */
final class CallingWaitingTimerTask extends TimerTask {

    CallingWaitingTimerTask(CallingWaitingActivity callingwaitingactivity) {
        super();
        activity = callingwaitingactivity;
    }

    final CallingWaitingActivity activity;

    /**
     * Runs on the Timer thread; a screen that has already closed (answered or cancelled) is left
     * alone.
     */
    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            FileLogger.info(CallingWaitingActivity.TAG, "--- offline peer did not answer ---");
            activity.hangUp();
        }
    }
}
