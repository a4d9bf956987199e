package com.talletia.ucs.ui.call;

import android.os.CountDownTimer;

import com.talletia.ucs.log.FileLogger;

/**
 * Ticks once a second for the video conference.
 */
final class ConfVideoCountDownTimer extends CountDownTimer {

    /**
     * Counts down millisInFuture in steps of 1000 ms, calling onTick for each step.
     */
    ConfVideoCountDownTimer(ConfVideoActivity confvideoactivity, long millisInFuture) {
        super(millisInFuture, 1000L);
        activity = confvideoactivity;
    }

    final ConfVideoActivity activity;

    @Override
    public final void onFinish() {
        // Only logs; the screen stays open when the countdown ends.
        FileLogger.debug(ConfVideoActivity.TAG, "--- onFinish ---");
    }

    @SuppressWarnings("boxing")
    @Override
    public final void onTick(long millisUntilFinished) {
        FileLogger.debug(ConfVideoActivity.TAG, "--- onTick ---");
        // A (members + 1) s countdown ticks members + 1 times; the last tick has no one left.
        if (activity.invitedIndex < activity.invitedMembers.size()) {
            ConfVideoActivity.inviteNextMember(activity);
        }
    }
}
