/*
 * Finishes the conference calling activity when its Timer fires. run executes on the timer's
 * thread, and finish is its only action.
 */
package com.talletia.ucs.ui.call;

import java.util.TimerTask;

/**
 * Closes the conference calling screen.
 */
final class ConfCallingFinishTask extends TimerTask {

    ConfCallingFinishTask(ConfCallingActivity confcallingactivity) {
        super();
        activity = confcallingactivity;
    }

    final ConfCallingActivity activity;

    @Override
    public final void run() {
        activity.finish();
    }
}
