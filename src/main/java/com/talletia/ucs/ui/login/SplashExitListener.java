/*
 * OK action for the splash error dialog: it finishes the activity and then ends the whole process
 * with System.exit(0), so no part of the app keeps running.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;

final class SplashExitListener implements
        android.content.DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashExitListener(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
        System.exit(0);
    }
}
