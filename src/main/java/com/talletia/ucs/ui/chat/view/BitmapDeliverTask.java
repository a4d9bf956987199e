/*
 * Runnable that BitmapLoadTask posts to the cache's handler to pass one decoded bitmap and its
 * path to the caller's listener. The bitmap is null when decoding failed.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;

final class BitmapDeliverTask implements Runnable {
    final BitmapLoadTask loader;
    private final OnBitmapLoadedListener callback;
    private final Bitmap bitmap;
    private final String path;

    BitmapDeliverTask(BitmapLoadTask task, OnBitmapLoadedListener callback, Bitmap bitmap, String path) {
        this.loader = task;
        this.callback = callback;
        this.bitmap = bitmap;
        this.path = path;
    }

    @Override
    public final void run() {
        this.callback.onBitmapLoaded(this.bitmap, this.path);
    }
}
