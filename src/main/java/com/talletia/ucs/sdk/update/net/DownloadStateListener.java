/*
 * Turns downloader state callbacks into the numbered messages DownloadHandler handles, sends each
 * one to that handler and also broadcasts it. Progress messages go out only when the whole percent
 * rises. A READY state with result -1 saves the version and sizes to preferences for a later
 * resume, then reports an error. A result code of 1 under any other status counts as completion.
 */
package com.talletia.ucs.sdk.update.net;

import android.os.Handler;
import android.os.Message;

import com.talletia.download.DownloadListener;
import com.talletia.download.DownloadState;
import com.talletia.ucs.ExternalStorage;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.session.ClientSession;

/*
 * 下载状态监听器
 */
public class DownloadStateListener implements DownloadListener {

    private static final String TAG = DownloadStateListener.class.getSimpleName();

    private String status = "";
    private long totalSize;
    private long downloadedSize;
    private Handler handler;
    private String version;

    /**
     * Highest percent already reported. It starts at 0, so the first progress message goes out at
     * 1%.
     */
    private int percent;

    /*
     * 构造函数，带三参构造
     */
    public DownloadStateListener(Handler h, long downloadedSize, String version) {
        handler = h;
        totalSize = 0;
        this.downloadedSize = downloadedSize;
        percent = 0;
        this.version = version;
    }

    /*
     * 状态变化回调处理
     */
    @Override
    public final void onStateChanged(final DownloadState state) {
        status = state.getStatus();
        totalSize = state.getTotalSize();
        downloadedSize = state.getDownloaded();

        if ("DOWNLOADING".equals(status)) {
            // Requiring downloaded to be below total keeps the divisor positive and means no 100%
            // progress message is sent. For example, 300 of 1200 gives 25.
            if (downloadedSize < totalSize && downloadedSize >= 0) {
                int currPercent = (int) (downloadedSize * 100 / totalSize);
                // Only a strictly higher percent posts a message, so many callbacks within the
                // same percent send nothing.
                if (currPercent > percent) {
                    percent = currPercent;
                    Message msg = Message.obtain();
                    // 消息类型：下载
                    msg.what = 6;
                    msg.arg1 = percent;
                    handler.sendMessage(msg);
                    CommonUtils.broadcastMessage(msg);
                }
            }
        } else if ("READY".equals(status)) {
            // READY with result code -1 counts as a failure. Any other READY code does nothing.
            if (state.getResultCode() == -1) {
                // Sizes are saved only when a total is known, so a later resume has sizes to work
                // from.
                if (totalSize != 0) {
                    UCSApplication.getInstance().savePreference("DOWNLOADING_VERSION", version);
                    UCSApplication.getInstance().savePreference("TOTAL_SIZE", totalSize + "");
                    UCSApplication.getInstance().savePreference("DOWNLOADED_SIZE", downloadedSize + "");
                }
                Message msg = Message.obtain();
                // 消息类型：下载错误
                msg.what = 8;
                handler.sendMessage(msg);
                CommonUtils.broadcastMessage(msg);
            }
        } else if (state.getResultCode() == 1) {
            // 升级包存放路径不是默认路径
            if (!ClientSession.baseDir.equals(ExternalStorage.externalStoragePath)) {
                Runtime runTime = Runtime.getRuntime();
                Process proCmd = null;
                try {
                    proCmd = runTime.exec("su");
                    proCmd.getOutputStream().close();
                    proCmd.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (proCmd != null) {
                        proCmd.destroy();
                    }
                }

                // chmod 644 gives the downloaded package owner read-write access and read access
                // for everyone else, when it is stored outside the default external storage path.
                String filePath = ClientSession.baseDir + "/OCClient.apk";
                String cmd = "chmod 644 " + filePath;
                try {
                    runTime.exec(cmd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This point is reached for any status other than DOWNLOADING or READY whose result
            // code is 1.
            Message msg = Message.obtain();
            // 消息类型：下载完成
            msg.what = 7;
            handler.sendMessage(msg);
            CommonUtils.broadcastMessage(msg);
        }
    }
}
