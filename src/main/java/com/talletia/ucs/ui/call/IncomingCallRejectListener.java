/*
 * Rejects the incoming call when the dialog button is clicked. It stops the ring player when one
 * exists, rejects through the engine by callerNumber, clears ClientSession.isSyncing, records the
 * sent message with ConfSignaling and then finishes the screen.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;

import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.session.ClientSession;

final class IncomingCallRejectListener implements DialogInterface.OnClickListener {

    final IncomingCallActivity activity;

    IncomingCallRejectListener(IncomingCallActivity incomingcallactivity) {
        activity = incomingcallactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.ringPlayer != null) {
            activity.ringPlayer.stopPlaying();
        }
        ProxyLayer.engine().rejectcall(activity.callerNumber);
        ClientSession.isSyncing = false;
        ConfSignaling.recordSentMessage(activity.callerNumber, 2, activity.callType, 1,"");
        activity.finish();
    }
}
