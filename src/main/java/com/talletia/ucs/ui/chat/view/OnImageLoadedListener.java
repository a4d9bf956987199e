/*
 * Receives a message's file id and its saved local path, which is empty when the download failed.
 */
package com.talletia.ucs.ui.chat.view;

public interface OnImageLoadedListener {
    void onImageLoaded(String messageId, String path);
}
