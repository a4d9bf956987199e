/*
 * Holds one collected item and turns it into seven collection_info columns. Its FileInfo lives in
 * memory only and is reached through fileId.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * 收藏信息实体类: a collection_info row, keyed by shareId, plus its FileInfo kept in memory.
 */
public final class ShareInfo
{
	private long shareId;		//收藏id
	private String ownerId;		//所有者id
	private String fromId;		//来源id
	private String fileId;		//文件id
	private String content;		//内容
	private int shareType;		//类型
	private long shareTime;		//收藏时间
	private FileInfo fileInfo;	//文件信息

	public final long getShareId() {
		return shareId;
	}

	public final void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public final String getOwnerId() {
		return ownerId;
	}

	public final void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public final String getFromId() {
		return fromId;
	}

	public final void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public final String getFileId() {
		return fileId;
	}

	public final void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final int getShareType() {
		return shareType;
	}

	public final void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public final long getShareTime() {
		return shareTime;
	}

	public final void setShareTime(long shareTime) {
		this.shareTime = shareTime;
	}

	public final FileInfo getFileInfo() {
		return fileInfo;
	}

	public final void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public final ContentValues toContentValues()
	{
		ContentValues localContentValues = new ContentValues();

		// shareId is written rather than left to the database, so the caller supplies it; 0 goes
		// in when unset.
		localContentValues.put("shareId", Long.valueOf(this.shareId));
		localContentValues.put("ownerId", this.ownerId);
		localContentValues.put("fromId", this.fromId);
		localContentValues.put("fileId", this.fileId);
		localContentValues.put("content", this.content);
		localContentValues.put("shareType", Integer.valueOf(this.shareType));
		localContentValues.put("shareTime", Long.valueOf(this.shareTime));

		return localContentValues;
	}
}
