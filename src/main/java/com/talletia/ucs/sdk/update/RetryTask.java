/*
 * Runs on the manager's timer to resume the saved download, then clears the manager's pending
 * retry reference.
 */
package com.talletia.ucs.sdk.update;

import java.util.TimerTask;

/*
 * 自动重试定时任务
 */
final class RetryTask extends TimerTask {

    final DownloadHandler owner;

    RetryTask(DownloadHandler o) {
        owner = o;
    }

    @Override
    public final void run() {
        UpdateManager.resumeDownload();
        owner.manager.retryTask = null;
    }

}
