/*
 * Receives the video call's SurfaceHolder events. surfaceCreated calls setMainVideo and logs
 * connected, one of the two flags that the setup and send tasks wait on, while surfaceChanged and
 * surfaceDestroyed only log.
 */
package com.talletia.ucs.ui.call;

import android.view.SurfaceHolder;

import com.talletia.ucs.log.FileLogger;

/**
 * Surface callback of the video call screen.
 */
final class VideoDisplaySurfaceCallback implements android.view.SurfaceHolder.Callback {

    VideoDisplaySurfaceCallback(VideoDisplayActivity videodisplayactivity) {
        activity = videodisplayactivity;
    }

    final VideoDisplayActivity activity;

    @SuppressWarnings({
            "boxing", "static-method"
    })
    public final void surfaceChanged(SurfaceHolder surfaceholder, int format,
            int width, int height) {
        FileLogger.debug(VideoDisplayActivity.TAG, "[surfaceChangedL] holder = "
                + surfaceholder + "; width = " + width + "; height = " + height);
    }

    @SuppressWarnings("boxing")
    public final void surfaceCreated(SurfaceHolder surfaceholder) {
        // connected is logged after setMainVideo, so the log shows it as that call left it;
        // surfaceDestroyed resets no flag here.
        activity.setMainVideo();
        FileLogger.debug(VideoDisplayActivity.TAG,
                "--- [surfaceCreatedL] createL = " + activity.connected + "---");
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        FileLogger.info(VideoDisplayActivity.TAG, "--- [surfaceDestroyedL] ---");
    }
}
