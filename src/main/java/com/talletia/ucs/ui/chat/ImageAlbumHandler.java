/*
 * Handler bound weakly to ImageAlbumActivity; any message that arrives while the activity is alive
 * dismisses its progress dialog if it is showing, whatever msg.what is.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @ClassName: ImageAlbumHandler
 * @Description: TODO(相册界面消息处理器)
 */
public final class ImageAlbumHandler extends Handler {

    private WeakReference activityRef;

    public ImageAlbumHandler(ImageAlbumActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        ImageAlbumActivity activity = (ImageAlbumActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

}
