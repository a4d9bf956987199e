/*
 * Holds one file_info row and converts it to ContentValues for the database; messages and
 * collections refer to it by fileId. getExtension derives a type from the path when none is
 * stored.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

/**
 * 文件信息实体类: a file_info row. filePath holds the download URL until the file is saved, then the
 * local path (a value without "http" is local); thumbnail likewise holds a URL or a local path.
 * shareCount counts the messages and collections that use the file, so a new file starts at 1.
 */
public final class FileInfo
{
	private String fileId;		//文件id
	private String fileType;	//文件类型 (extension)
	private long fileSize;		//文件大小
	private String filePath;	//文件路径
	private int duration;		//时长
	private String thumbnail;	//缩略图
	private String thumbnailPath;	//缩略图路径
	private int playStatus;		//播放状态
	private int shareCount = 1;	//引用次数

	public final String getFileId() {
		return fileId;
	}

	public final void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public final String getFileType() {
		return fileType;
	}

	public final void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final int getDuration() {
		return duration;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	public final String getThumbnail() {
		return thumbnail;
	}

	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getThumbnailPath() {
		return thumbnailPath;
	}

	public final void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public final int getPlayStatus() {
		return playStatus;
	}

	public final void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	public final int getShareCount() {
		return shareCount;
	}

	public final void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	/**
	 * The file type when set, otherwise the extension of filePath, otherwise "".
	 */
	public final String getExtension() {
		// A stored fileType wins even if filePath ends in a different extension.
		if (!TextUtils.isEmpty(fileType)) {
			return fileType;
		}
		// The dot must come after the last '/', so "/a.b/file" gives "" while "/a/photo.jpg" gives
		// "jpg"; a trailing dot gives "" too.
		if (filePath != null) {
			int dot = filePath.lastIndexOf('.');
			if (dot >= 0 && dot > filePath.lastIndexOf('/')) {
				return filePath.substring(dot + 1);
			}
		}
		return "";
	}

	public final ContentValues toContentValues()
	{
		// All nine columns, fileId included, are written, so the same values serve for an insert
		// and for a full-row update.
		ContentValues localContentValues = new ContentValues();

		localContentValues.put("fileId", this.fileId);
		localContentValues.put("fileType", this.fileType);
		localContentValues.put("fileSize", Long.valueOf(this.fileSize));
		localContentValues.put("filePath", this.filePath);
		localContentValues.put("duration", Integer.valueOf(this.duration));
		localContentValues.put("thumbnail", this.thumbnail);
		localContentValues.put("thumbnailPath", this.thumbnailPath);
		localContentValues.put("playStatus", Integer.valueOf(this.playStatus));
		localContentValues.put("shareCount", Integer.valueOf(this.shareCount));

		return localContentValues;
	}
}
