/*
 * Confirm action for cancelling an update download. It dismisses the confirm dialog, stops
 * UpdateManager's downloader and instance, brings up the home screen and ends the process with
 * System.exit(0).
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.ui.common.view.CommonDialog;

final class UpdateExitListener implements
        android.content.DialogInterface.OnClickListener {
    final UpdateActivity activity;
    private final CommonDialog dialog;

    UpdateExitListener(UpdateActivity updateactivity, CommonDialog commondialog) {
        activity = updateactivity;
        dialog = commondialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        dialog.dismiss();
        UpdateManager.downloader.stop();
        UpdateManager.instance.stop();
        // The home screen is brought up before the exit, so the user is not left looking at this
        // app's window.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        System.exit(0);
    }
}
