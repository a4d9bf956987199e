/*
 * Handler bound weakly to FolderImageActivity; after checking that the activity is still alive, it
 * takes no action for any message code.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @ClassName: FolderImageHandler
 * @Description: TODO(文件夹内图片列表消息处理器)
 */
public final class FolderImageHandler extends Handler {

    /**
     * Weak reference, so queued messages do not keep a closed activity in memory.
     */
    private WeakReference activityRef;

    /**
     * @Title: 构造函数
     * @Description: TODO(文件夹内图片列表消息处理器构造函数)
     * @param activity
     */
    public FolderImageHandler(FolderImageActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        FolderImageActivity activity = (FolderImageActivity) activityRef.get();
        if (activity == null) {
            return;
        }
    }
}
