package com.talletia.ucs.ui.call;

import android.content.DialogInterface;

/**
 * Ends the conference call when the dialog button is clicked.
 */
final class ConfCallingDialogListener implements DialogInterface.OnClickListener {

    /**
     * The listener ends the call regardless of which button was pressed.
     */
    ConfCallingDialogListener(ConfCallingActivity confcallingactivity) {
        activity = confcallingactivity;
    }

    final ConfCallingActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button click ends the call.
        activity.endCall();
    }
}
