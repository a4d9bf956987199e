package com.talletia.download;

/**
 * HTTP download state class.
 */
public final class DownloadState {
    private String message = null;
    /**
     * The spelling "UNKOWN" is compared literally by HttpDownloader, so it must stay the same in
     * both classes.
     */
    private volatile String status = "UNKOWN";
    private int resultCode = 0;
    private long totalSize = 0;
    /**
     * Starts at -1 until prepare sets it to 0, so a negative count marks an instance that was
     * never prepared.
     */
    private long downloaded = -1;

    /**
     * Get downloading state. The states include 
     * unkown, ready, pause and downloading.
     * @return download current state
     */
    public final String getStatus() {
        return status;
    }

    /**
     * Get downloaded bytes counting.
     * @return downloaded bytes counting
     */
    public final long getDownloaded() {
        return downloaded;
    }

    /**
     * Get downloaded file total size bytes counting.
     * @return total file bytes counting
     */
    public final long getTotalSize() {
        return totalSize;
    }

    /**
     * Get downloading result code. The result code defined as follows:
     *   -1: exception, the download failed, 
     *    0: in progress or until current request downloading has not 
     *       started, including unkown state, ready state and pause state.
     *    1: the download completed successfully.
     * @return downloading result code
     */
    public final int getResultCode() {
        return resultCode;
    }
    
    /**
     * Method used to set fully downloading result code. It should be -1, 0, or 1.
     * @param resultCode the fully download result code: -1 for fail, 0 for unknown, 1 for success
     */
    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Package-private setters let only the downloader change progress and status, while callers
     * may only read them.
     */
    final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    final void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    final void setStatus(String status) {
        this.status = status;
    }

    final void setMessage(String message) {
        this.message = message;
    }
}
