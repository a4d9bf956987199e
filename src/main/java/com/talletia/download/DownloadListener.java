package com.talletia.download;

/**
 * The interface of download listener.
 */
public interface DownloadListener {
    /**
     * The callback function of downloading. It is called after each received chunk of data
     * is written, when the download completes and when it fails.
     * @param state the current downloading state, it includes all downloading informations.
     * The function is called back on the download thread, not on the main UI thread.
     */
    void onStateChanged(DownloadState state);
}
