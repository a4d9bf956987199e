/*
 * Runnable that FileDownloadTask posts to ChatImageLoader's handler to report a message's file id
 * and saved path to the listener. The path is empty if the download failed.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.sdk.entity.Message2;

final class FileDeliverTask implements Runnable {
    final FileDownloadTask task;
    private final OnImageLoadedListener listener;
    private final Message2 message;
    private final String path;

    FileDeliverTask(FileDownloadTask task, OnImageLoadedListener listener, Message2 message, String path) {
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
