/*
 * Receives the conference's SurfaceHolder events. surfaceCreated calls
 * ConfVideoActivity.markConferenceReady and logs conferenceReady, while surfaceChanged and
 * surfaceDestroyed only log. conferenceReady is one of the two flags that the setup and send tasks
 * wait on.
 */
package com.talletia.ucs.ui.call;

import android.view.SurfaceHolder;

import com.talletia.ucs.log.FileLogger;

/**
 * Surface callback of the video conference screen.
 */
final class ConfVideoSurfaceCallback implements android.view.SurfaceHolder.Callback {

    ConfVideoSurfaceCallback(ConfVideoActivity confvideoactivity) {
        activity = confvideoactivity;
    }

    final ConfVideoActivity activity;

    @SuppressWarnings({
            "boxing", "static-method"
    })
    public final void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        FileLogger.debug(ConfVideoActivity.TAG, "[surfaceChangedL] holder = " + surfaceholder
                + "; width = " + width + "; height = " + height);
    }

    @SuppressWarnings("boxing")
    public final void surfaceCreated(SurfaceHolder surfaceholder) {
        // The flag is logged after the call, so the log shows it as markConferenceReady left it;
        // surfaceDestroyed resets nothing here.
        ConfVideoActivity.markConferenceReady(activity);
        FileLogger.debug(ConfVideoActivity.TAG, "--- [surfaceCreatedL] createL = "
                + activity.conferenceReady + "---");
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        FileLogger.info(ConfVideoActivity.TAG, "--- [surfaceDestroyedL] ---");
    }
}
