/*
 * Calls UpdateManager.startDownload with the activity's url, file size and version name, plus 0L
 * as the third argument, on whatever thread runs it.
 */
package com.talletia.ucs.ui.login;

import com.talletia.ucs.sdk.update.UpdateManager;

final class UpdateDownloadTask implements Runnable {
    final UpdateActivity activity;

    UpdateDownloadTask(UpdateActivity updateactivity) {
        activity = updateactivity;
    }

    @Override
    public final void run() {
        UpdateManager.startDownload(activity.downloadUrl, activity.fileSize, 0L,
                activity.versionName);
    }
}
