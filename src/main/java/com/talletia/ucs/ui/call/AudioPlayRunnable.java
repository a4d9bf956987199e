/*
 * Runnable bound to one waiting screen that, when run, starts its ringback player with the
 * argument true, after checking that the player exists and the screen is still open.
 */
package com.talletia.ucs.ui.call;

/**
 * Starts the ringback tone of the outgoing-call waiting screen.
 */
final class AudioPlayRunnable implements Runnable {

    AudioPlayRunnable(CallingWaitingActivity callingwaitingactivity) {
        activity = callingwaitingactivity;
    }

    final CallingWaitingActivity activity;

    @Override
    public final void run() {
        // The dialog path never creates the player, and a closed screen plays nothing.
        if (activity.ringbackPlayer != null && !activity.isFinishing()) {
            activity.ringbackPlayer.startPlayingAudio(true);
        }
    }
}
