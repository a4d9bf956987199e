/*
 * Cancel handler for the share progress dialog: it flags shareTaskRunner as cancelled, then
 * reopens the progress dialog with a "cancelling" message that the user can no longer dismiss.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

/**
 * @ClassName: FileShareCancelListener
 * @Description: TODO(文件共享取消监听器)
 */
final class FileShareCancelListener implements DialogInterface.OnCancelListener {

    final FileShareActivity activity;

    FileShareCancelListener(FileShareActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.shareTaskRunner.setCancelled(true);
        activity.progressDialog.setMessage("正在取消...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

}
