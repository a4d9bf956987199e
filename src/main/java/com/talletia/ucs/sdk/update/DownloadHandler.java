/*
 * Turns the listener's numbered messages into notification updates, retries and user feedback for
 * one UpdateManager. Codes 6, 7 and 8 mean progress, completion and failure. Each case reads and
 * writes the manager's shared notification builder, pending intent, downloading flag and retry
 * task, so startDownload must have built the notification first. A failure schedules a RetryTask
 * on the manager's timer, which calls resumeDownload, until the static retry budget runs out; then
 * the download stops with a toast.
 */
package com.talletia.ucs.sdk.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.session.ClientSession;

import java.io.File;

/*
 * 界面消息处理器
 */
final class DownloadHandler extends Handler {

    /**
     * Every case reads and changes this manager's fields, so each handler is tied to a single
     * manager.
     */
    final UpdateManager manager;

    DownloadHandler(UpdateManager l) {
        manager = l;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            // 消息类型：下载
            case 6:
                // The builder is null after cancelNotification, so a progress message that arrives
                // after a stop is dropped and does not post the notification again.
                if (manager.notificationBuilder != null) {
                    manager.notificationBuilder.setContentTitle(manager.context
                            .getString(R.string.update_downloading));
                    // arg1 holds the whole percent worked out by the listener, so 42 shows "42%".
                    manager.notificationBuilder.setContentText(String.valueOf(msg.arg1) + "%");
                    manager.notificationBuilder.setContentIntent(manager.pendingIntent);
                    // Id 0 is also used by startDownload and cancelNotification, so this updates
                    // the same notification in place.
                    manager.notificationManager.notify(0, manager.notificationBuilder.build());
                }
                break;
            // 消息类型：下载完成
            case 7:
                FileLogger.debug(UpdateManager.TAG, "download success");
                manager.downloading = false;
                if (manager.notificationBuilder != null) {
                    manager.notificationBuilder.setContentText(manager.context
                            .getString(R.string.update_download_success));
                    // This path must match the target path given to the downloader in
                    // startDownload, or the install intent would open a different file.
                    Uri data = Uri.fromFile(new File(ClientSession.baseDir + "/OCClient.apk"));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    manager.pendingIntent = PendingIntent.getActivity(manager.context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    manager.notificationBuilder.setContentIntent(manager.pendingIntent);

                    Notification notification = manager.notificationBuilder.build();
                    // Assigning here replaces the builder's flags, so the no-clear flag set at
                    // start is dropped and the notification clears when tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.defaults = Notification.DEFAULT_SOUND;
                    manager.notificationManager.notify(0, notification);
                }
                break;
            // 消息类型：下载错误
            case 8:
                FileLogger.debug(UpdateManager.TAG, "download fail");
                manager.downloader.reset();
                // retryCount is static and only decremented here, so with the initial 3 the first
                // three failures each retry after 5 s, and the fourth stops the download.
                if (UpdateManager.retryCount > 0) {
                    FileLogger.debug(UpdateManager.TAG, "download retry");
                    UpdateManager.retryCount -= 1;
                    manager.retryTask = new RetryTask(this);
                    manager.timer.schedule(manager.retryTask, 5 * 1000L);
                } else {
                    FileLogger.debug(UpdateManager.TAG, "download error, stop it");
                    manager.downloading = false;
                    CommonUtils.showToast(manager.context.getString(R.string.update_error));
                    // cancelNotification uses notificationManager, which startDownload set before
                    // any failure could be reported.
                    manager.cancelNotification();
                }
                break;
        }
    }
}
