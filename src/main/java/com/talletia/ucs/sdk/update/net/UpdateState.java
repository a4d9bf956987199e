/*
 * Changeable result of one update check, filled in by UpdateRequester. The result code starts at
 * -1, meaning unusable, and the string fields start empty instead of null. Callers such as the
 * required-field check can therefore call length() without a null test. The file size is kept as
 * text, and callers parse it when they need a number.
 */
package com.talletia.ucs.sdk.update.net;

/*
 * 升级状态数据项
 */
public final class UpdateState {

    private int resultCode = -1;

    private String currentVersion = "";

    private String fileSize = "";

    private String downloadUrl = "";

    private String description = "";

    public final int getResultCode() {
        return resultCode;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public final void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public final String getCurrentVersion() {
        return currentVersion;
    }

    public final void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public final String getFileSize() {
        return fileSize;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

}
