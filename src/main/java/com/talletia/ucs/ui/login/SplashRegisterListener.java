/*
 * Dialog button that opens registration from the splash screen and then shows its own dialog
 * again.
 */
package com.talletia.ucs.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens registration (ValidatePhoneActivity, type 0) from the splash's "no guardian login" dialog.
 * The button dismisses the dialog, so it is shown again behind registration, for when that closes.
 */
final class SplashRegisterListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashRegisterListener(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public final void onClick(final DialogInterface dialoginterface, int i) {
        activity.startActivity(new Intent(activity, ValidatePhoneActivity.class).putExtra("type", 0));
        // The show is posted to the progress bar's message queue, so it runs after the click
        // handling has dismissed the dialog; showing it directly would be undone by that
        // dismissal.
        activity.progressBar.post(new Runnable() {
            @Override
            public void run() {
                ((Dialog) dialoginterface).show();
            }
        });
    }
}
