/*
 * Dialog click listener bound to one waiting screen; every click it receives ends the outgoing
 * call through that screen's hangUp.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;

/**
 * Hangs up the outgoing call when the "video network unavailable" dialog is confirmed.
 */
final class HangupDialogListener implements DialogInterface.OnClickListener {

    HangupDialogListener(CallingWaitingActivity callingwaitingactivity) {
        activity = callingwaitingactivity;
    }

    final CallingWaitingActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored; the dialog has only one button.
        activity.hangUp();
    }
}
