package com.talletia.ucs.ui.call;

import android.os.CountDownTimer;

import com.talletia.ucs.log.FileLogger;

/**
 * Ticks once a second for the audio conference.
 */
final class ConfAudioCountDownTimer extends CountDownTimer {

    /**
     * millisInFuture sets the total length; onTick fires about every 1000 ms until then.
     */
    ConfAudioCountDownTimer(ConfAudioActivity confaudioactivity, long millisInFuture) {
        super(millisInFuture, 1000L);
        activity = confaudioactivity;
    }

    final ConfAudioActivity activity;

    @Override
    public final void onFinish() {
        FileLogger.debug(ConfAudioActivity.TAG, "--- onFinish ---");
    }

    @SuppressWarnings("boxing")
    @Override
    public final void onTick(long millisUntilFinished) {
        FileLogger.debug(ConfAudioActivity.TAG, "--- onTick ---");
        // A (members + 1) s countdown ticks members + 1 times; the last tick has no one left.
        if (activity.inviteIndex < activity.invitedMembers.size()) {
            activity.inviteNextMember();
        }
    }
}
