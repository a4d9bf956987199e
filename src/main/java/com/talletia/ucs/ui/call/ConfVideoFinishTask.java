/*
 * Finishes the video conference activity when its Timer fires, calling finish from the timer's
 * thread.
 */
package com.talletia.ucs.ui.call;

import java.util.TimerTask;

/**
 * Closes the video conference screen.
 */
final class ConfVideoFinishTask extends TimerTask {

    ConfVideoFinishTask(ConfVideoActivity confvideoactivity) {
        super();
        activity = confvideoactivity;
    }

    final ConfVideoActivity activity;

    @Override
    public final void run() {
        activity.finish();
    }
}
