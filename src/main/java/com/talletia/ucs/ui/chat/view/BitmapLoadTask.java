/*
 * Runnable run by the application executor for BitmapCache. It decodes the file at path,
 * downsampling by the file's size, records the result in the cache's weak map and posts a
 * BitmapDeliverTask to the cache's handler.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.MessageSender;

import java.lang.ref.WeakReference;

final class BitmapLoadTask implements Runnable {
    final BitmapCache cache;
    private final OnBitmapLoadedListener callback;
    private final String path;

    BitmapLoadTask(BitmapCache cache, String path, OnBitmapLoadedListener callback) {
        this.cache = cache;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        // The file size in bytes is divided by 1048576 to get megabytes. When createSampleOptions
        // returns null, the file is decoded at full size.
        BitmapFactory.Options options = MessageSender.createSampleOptions(CommonUtils.getFileSize(this.path) / 1048576.0D);
        if (options == null) {
            bitmap = BitmapFactory.decodeFile(this.path);
        } else {
            bitmap = BitmapFactory.decodeFile(this.path, options);
        }
        // A failed decode stores a weak reference to null, so the next load call for this path
        // starts a new decode.
        this.cache.cache.put(this.path, new WeakReference(bitmap));
        this.cache.handler.post(new BitmapDeliverTask(this, this.callback, bitmap, this.path));
    }
}
