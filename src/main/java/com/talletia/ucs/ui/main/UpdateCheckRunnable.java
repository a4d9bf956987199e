/*
 * Checks for a newer app version and reports the outcome as a message with what 91 on the guide
 * activity's UI handler. arg1 is 0 when the current version from the update state is newer than
 * the installed one, 1 when there is nothing newer, and 2 when the check call fails. GuideHandler
 * turns these into a download, a toast or an error toast. UpdateManager.downloading blocks
 * overlapping runs and stays set only on the update path.
 */
package com.talletia.ucs.ui.main;

import android.os.Message;

import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.log.FileLogger;

final class UpdateCheckRunnable implements Runnable {

    final GuideActivity activity;

    UpdateCheckRunnable(GuideActivity activi) {
        super();
        activity = activi;
    }

    @Override
    public final void run() {
        Message message = Message.obtain();
        message.what = 91;

        // When the flag is already set, no check runs and the message goes out with arg1 still 0
        // from Message.obtain.
        if(!UpdateManager.downloading) {
            UpdateManager.downloading = true;

            int i = GuideActivity.checkForUpdate();
            FileLogger.debug("result", (new StringBuilder("responseCode = ")).append(i).toString());

            // Any nonzero return from checkForUpdate counts as a failed check.
            if(i == 0) {
                // A result code of 0 or below means no update is offered, and it reports 1 just
                // like an older or equal version.
                if(UpdateManager.instance.updateState.getResultCode() > 0) {
                    String s = UpdateManager.instance.updateState.getCurrentVersion();
                    // Versions are compared part by part, numeric parts by value, so "10" sorts after "9".
                    if(UpdateManager.compareVersions(s, UpdateManager.instance.installedVersion) > 0) {
                        FileLogger.debug("result", "need update");
                        message.arg1 = 0;
                    } else {
                        message.arg1 = 1;
                        UpdateManager.downloading = false;
                    }
                } else {
                    message.arg1 = 1;
                    UpdateManager.downloading = false;
                }
            } else {
                message.arg1 = 2;
                UpdateManager.downloading = false;
            }
        }
        activity.uiHandler.sendMessage(message);
    }
}
