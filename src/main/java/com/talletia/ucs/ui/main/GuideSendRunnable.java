package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.update.UpdateManager;

final class GuideSendRunnable implements
    Runnable {

    private final String filePath;
    private final long lastModified;
    final GuideActivity activity;

    GuideSendRunnable(GuideActivity guideactivity, String s, long l) {
        activity = guideactivity;
        filePath = s;
        lastModified = l;
    }

    @Override
    public final void run() {
        // The offset argument of 0 starts the download from the beginning, for the latest version
        // the update check reported.
        UpdateManager.startDownload(filePath, lastModified, 0L,
            UpdateManager.instance.updateState.getCurrentVersion());
    }
}
