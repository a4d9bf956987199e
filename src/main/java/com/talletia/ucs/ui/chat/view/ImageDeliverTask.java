/*
 * Runnable that ImageDownloadTask posts to ChatImageLoader's handler to report a type 6 message's
 * file id and saved path, which may be empty, to the listener.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.sdk.entity.Message2;

final class ImageDeliverTask implements Runnable {
    final ImageDownloadTask task;
    private final OnImageLoadedListener listener;
    private final Message2 message;
    private final String path;

    ImageDeliverTask(ImageDownloadTask task, OnImageLoadedListener listener, Message2 message, String path) {
        this.task = task;
        this.listener = listener;
        this.message = message;
        this.path = path;
    }

    @Override
    public final void run() {
        this.listener.onImageLoaded(this.message.getFileId(), this.path);
    }
}
