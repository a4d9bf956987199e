/*
 * Hangs up the waiting call from a Timer. CallingWaitingHandler schedules it 2000 ms after message
 * 22, and run, on the timer's own thread rather than the main thread, logs the media-channel error
 * and calls hangUp with no further check.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.FileLogger;

import java.util.TimerTask;

/**
 * Hangs up when the media channel was not created in time.
 */
final class CallingWaitingTimeoutTask extends TimerTask {
    final CallingWaitingHandler handler;
    private final CallingWaitingActivity activity;

    CallingWaitingTimeoutTask(CallingWaitingHandler callingwaitinghandler,
            CallingWaitingActivity callingwaitingactivity) {
        super();
        handler = callingwaitinghandler;
        activity = callingwaitingactivity;
    }

    public final void run() {
        FileLogger.warn(CallingWaitingActivity.TAG, "--- Media Channel Create ERROR ---");
        activity.hangUp();
    }
}
