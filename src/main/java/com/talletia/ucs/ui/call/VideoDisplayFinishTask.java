/*
 * Finishes the video call activity when its Timer fires, calling finish from the timer's thread.
 */
package com.talletia.ucs.ui.call;

import java.util.TimerTask;

/**
 * Closes the video call screen.
 */
final class VideoDisplayFinishTask extends TimerTask {

    VideoDisplayFinishTask(VideoDisplayActivity videodisplayactivity) {
        super();
        activity = videodisplayactivity;
    }

    final VideoDisplayActivity activity;

    public final void run() {
        activity.finish();
    }
}
