/*
 * Runs an app self-update: it finds the update server address, starts or resumes the package
 * download, shows its progress notification and stops it. Most entry points are static and work
 * through the static instance, which must be set before resumeDownload or startDownload runs,
 * because both use it. startDownload connects a DownloadStateListener to this object's
 * DownloadHandler, so progress goes from the downloader back into the notification built here.
 * stop and cancelNotification remove that notification. compareVersions orders dotted version
 * strings and compares all-digit parts by their numeric value.
 */
package com.talletia.ucs.sdk.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.seeyou.mobile.embed.R;
import com.talletia.download.HttpDownloader;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.update.net.DownloadStateListener;
import com.talletia.ucs.sdk.update.net.UpdateInfo;
import com.talletia.ucs.sdk.update.net.UpdateState;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 升级管理类
 */
public class UpdateManager {

    static final String TAG = UpdateManager.class.getSimpleName();

    public static boolean updating = false;

    /**
     * Set to false by the handler on completion or final failure, and by stop.
     */
    public static boolean downloading = false;

    public static UpdateManager instance;

    /**
     * Retry budget that DownloadHandler uses up, one per failure. It is static, so every download
     * in the process shares it.
     */
    public static int retryCount = 3;

    public String installedVersion;

    public UpdateState updateState;

    /**
     * A new downloader replaces this on every startDownload. The handler calls reset on it after a
     * failure.
     */
    public static HttpDownloader downloader;

    // 通知管理器
    NotificationManager notificationManager = null;

    // 通知栏对象
    NotificationCompat.Builder notificationBuilder = null;

    // 启动新界面的意图
    PendingIntent pendingIntent = null;

    // 下载状态监听器
    public DownloadStateListener downloadListener;

    // 定时器
    Timer timer = new Timer();

    // 定时器任务
    TimerTask retryTask = null;

    // 界面消息处理器
    private Handler handler = new DownloadHandler(this);

    // 上下文
    Context context = UCSApplication.getInstance();

    /**
     * The installed version is read from the session once, at construction, and the update state
     * starts empty.
     */
    public UpdateManager() {
        updateState = new UpdateState();
        // 当前客户端版本，升级检查时与服务器版本比较
        installedVersion = ClientSession.versionName;
    }

    /*
     * 继续上一次下载任务
     */
    public static void resumeDownload() {
        String lastUrl = UCSApplication.getInstance().getPreference("DOWNLOAD_URL", "");
        // An empty saved URL means there is nothing to resume, so the call does nothing.
        if (lastUrl.length() == 0) {
            return;
        }

        String totalSizeStr = UCSApplication.getInstance().getPreference("REMOTE_SIZE", "0");
        String downloadedSizeStr = UCSApplication.getInstance().getPreference("DOWNLOADED_SIZE", "0");
        // A missing total size reads as "0" and also ends the call, because no progress can be
        // worked out without it.
        if (totalSizeStr.equals("0")) {
            return;
        }

        // Both values are parsed here only to check them: a malformed one is logged, and the
        // method returns before any download starts.
        try {
            Long.valueOf(totalSizeStr);
            Long.valueOf(downloadedSizeStr);
        } catch (final NumberFormatException e) {
            FileLogger.error(TAG, e.toString());
            return;
        }

        // The version passed on comes from instance.updateState, not from a saved preference.
        startDownload(lastUrl, Long.valueOf(totalSizeStr).longValue(), Long.valueOf(downloadedSizeStr).longValue(),
                instance.updateState.getCurrentVersion());
    }

    /*
     * xcap string to ip
     */
    private static String resolveHost(String host) {
        // Returns an empty string when the name cannot be resolved, so the caller gets an empty
        // host instead of an exception.
        String ip = "";
        try {
            ip = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            FileLogger.error(TAG, e.toString());
        }

        return ip;
    }

    /*
     * 填充主机IP及端口信息
     */
    public static void fillHostInfo(UpdateInfo updateInfo) {
        // 获取当前配置的地址及端口
        String host = ClientSession.xcapAddr;
        // A configured address is used first. The domain is resolved only when that address is
        // null or empty, and the result can itself be empty.
        if (TextUtils.isEmpty(host)) {
            host = resolveHost(ClientSession.xcapDomain);
        }

        updateInfo.setHost(host);
        updateInfo.setPort(String.valueOf(ClientSession.httpPort));
    }

    /*
     * 开始下载任务
     */
    public static void startDownload(String url, long totalSize, long downloadedSize, String version) {
        Context context = instance.context;

        // 构造下载状态监听器
        instance.downloadListener = new DownloadStateListener(instance.handler, downloadedSize, version);

        // 构建下载器
        downloader = new HttpDownloader();
        // The completion case in DownloadHandler opens this same path with its install intent.
        downloader.prepare(url, ClientSession.baseDir + "/OCClient.apk");
        downloader.setListener(instance.downloadListener);
        // 配置续传参数
        if (downloadedSize > 0) downloader.setResumeOffset(downloadedSize);
        // 开始下载文件
        downloader.start();

        int progress = 0;
        if (totalSize != 0) {
            // Sets the starting percent shown before any callback. For example, 512 of 2048 bytes
            // gives 51200 / 2048 = 25. The multiply runs first in long arithmetic so small
            // fractions do not become 0. A zero total leaves 0 and avoids a division by zero.
            progress = (int) (downloadedSize * 100 / totalSize);
        }

        // 初始化通知栏
        instance.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        instance.notificationBuilder = new NotificationCompat.Builder(context);
        instance.notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        instance.notificationBuilder.setSmallIcon(R.drawable.newmessage);
        instance.notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        instance.notificationBuilder.setContentText(String.valueOf(progress) + "%");
        // A starting percent above zero means the download is being resumed, so the ticker says
        // continue instead of begin.
        if (progress > 0) {
            instance.notificationBuilder.setTicker(context.getString(R.string.update_continue_download));
        } else {
            instance.notificationBuilder.setTicker(context.getString(R.string.update_begin_download));
        }
        // This empty intent is a placeholder tap target. The completion case replaces it with the
        // install intent.
        Intent notifyIntent = new Intent();
        // Creates the Pending Intents
        instance.pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        instance.notificationBuilder.setContentIntent(instance.pendingIntent);
        Notification notification = instance.notificationBuilder.build();
        // No-clear stops the user from swiping away the notification while the download runs.
        notification.flags = Notification.FLAG_NO_CLEAR;
        instance.notificationManager.notify(0, notification);
    }

    /*
     * 停止升级：取消重试任务和通知栏
     */
    public final void stop() {
        // The pending retry is cancelled first so a scheduled resume cannot restart the download
        // after stop.
        if (retryTask != null) {
            retryTask.cancel();
            retryTask = null;
        }
        // cancelNotification uses notificationManager, which stays null until a download has
        // started.
        if (notificationManager != null) {
            cancelNotification();
        }
        downloading = false;
    }

    /*
     * 取消通知
     */
    public final void cancelNotification() {
        // 删除通知
        notificationManager.cancel(0);
        notificationBuilder = null;
    }

    /**
     * Returns a negative, zero or positive value, as compareTo does. All-digit parts lose their
     * leading zeros, and the longer number is larger: in "1.10" against "1.9", "10" has length 2
     * and "9" has length 1, so the result is 1. Other parts compare as text. If all shared parts
     * are equal, the version with more parts is larger, so "1.2.0" ranks above "1.2".
     */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.min(x.length, y.length); k++) {
            String p = x[k];
            String q = y[k];
            if (p.matches("\\d+") && q.matches("\\d+")) {
                // The lookahead keeps at least one digit, so "000" becomes "0" and not an empty
                // string.
                p = p.replaceFirst("^0+(?=.)", "");
                q = q.replaceFirst("^0+(?=.)", "");
                if (p.length() != q.length()) {
                    return p.length() - q.length();
                }
            }
            // When the digit lengths are equal, compareTo on the digit strings gives the numeric
            // order.
            int c = p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return x.length - y.length;
    }
}
