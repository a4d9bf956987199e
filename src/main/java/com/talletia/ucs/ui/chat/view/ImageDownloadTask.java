/*
 * Background task for type 6 messages. It saves the file with no session check, replaces the
 * "loading" marker with the resulting path and posts an ImageDeliverTask.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.sdk.entity.Message2;

import java.lang.ref.WeakReference;

final class ImageDownloadTask implements Runnable {
    final ChatImageLoader loader;
    private final OnImageLoadedListener listener;
    private final Message2 message;

    ImageDownloadTask(ChatImageLoader chatImageLoader, Message2 message, OnImageLoadedListener listener) {
        this.loader = chatImageLoader;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public final void run() {
        String path = ChatImageLoader.saveReceivedFile(this.message);
        // An empty path is cached too, so while the reference holds, loadImage returns the empty
        // string for this id rather than downloading again.
        this.loader.cache.put(this.message.getFileId(), new WeakReference(path));
        this.loader.handler.post(new ImageDeliverTask(this, this.listener, this.message, path));
    }
}
