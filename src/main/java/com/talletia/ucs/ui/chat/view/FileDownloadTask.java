/*
 * Background task queued through executeSingle for non-type-6 messages. After calling
 * sendWithCurrentUser with the current user's id, it either abandons the load or saves the file,
 * caches the path and posts a FileDeliverTask.
 */
package com.talletia.ucs.ui.chat.view;

import android.text.TextUtils;

import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.session.ClientSession;

import java.lang.ref.WeakReference;

final class FileDownloadTask implements Runnable {
    final ChatImageLoader loader;
    private final OnImageLoadedListener listener;
    private final Message2 message;

    FileDownloadTask(ChatImageLoader chatImageLoader, Message2 message, OnImageLoadedListener listener) {
        this.loader = chatImageLoader;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public final void run() {
        MessageSender.sendWithCurrentUser(ClientSession.currentUser.getUserId());
        // An empty pending user removes the "loading" marker without notifying the listener, so a
        // later loadImage call for this id starts again.
        if (TextUtils.isEmpty(ClientSession.pendingUser)) {
            this.loader.cache.remove(this.message.getFileId());
        } else {
            String path = ChatImageLoader.saveReceivedFile(this.message);
            // Replaces the "loading" marker with the real path, which may be empty.
            this.loader.cache.put(this.message.getFileId(), new WeakReference(path));
            this.loader.handler.post(new FileDeliverTask(this, this.listener, this.message, path));
        }
    }
}
