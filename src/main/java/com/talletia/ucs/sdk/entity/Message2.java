/*
 * Holds one chat message and turns it into ContentValues for msg_record. The attached FileInfo and
 * the showTime flag live in memory only and are never written. fileId is what links a stored
 * message to its file_info row.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * 消息实体类: a msg_record row, plus its FileInfo and the show-time flag kept in memory.
 * <ul>
 * <li>userId is the owner, senderId the peer (or the sender in a group, "-1" for none); groupId "-1" marks a
 * one-to-one chat.</li>
 * <li>msgType: 0 text, 1 image, 2 voice, 3 video, 4 audio call, 5 video call, 6 news.</li>
 * <li>sendType: 1 sent, 2 received, 0 system.</li>
 * <li>readStatus: 0 sending, -1 failed, 1 unread, 2 read.</li>
 * </ul>
 */
public final class Message2
{
	private String msgId;		//消息id
	private String userId;		//消息所属用户
	/**
	 * The "-1" defaults are written as they are, so a stored one-to-one message has groupId "-1",
	 * not null.
	 */
	private String senderId = "-1";	//消息发送者
	private String groupId = "-1";	//消息群
	private long sendTime;		//发送时间
	private int msgType;		//类型
	private String fileId;		//文件id
	private String content;		//内容
	private int sendType;		//发送方式
	/**
	 * Defaults to 0, sending.
	 */
	private int readStatus;		//阅读状态
	/**
	 * Written as a column; it is 0 when unset.
	 */
	private long shareId;		//分享id
	private FileInfo fileInfo;	//文件信息
	private boolean showTime;	//是否显示时间

	public final String getMsgId() {
		return msgId;
	}

	public final void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getSenderId() {
		return senderId;
	}

	public final void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final long getSendTime() {
		return sendTime;
	}

	public final void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public final int getMsgType() {
		return msgType;
	}

	public final void setMsgType(int msgType) {
		this.msgType = msgType;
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

	public final int getSendType() {
		return sendType;
	}

	public final void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public final int getReadStatus() {
		return readStatus;
	}

	public final void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public final long getShareId() {
		return shareId;
	}

	public final void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public final FileInfo getFileInfo() {
		return fileInfo;
	}

	public final void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public final boolean isShowTime() {
		return showTime;
	}

	public final void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	/**
	 * The 11 msg_record columns.
	 */
	public final ContentValues toContentValues()
	{
		// fileInfo is not included and only fileId is stored, so the file row needs its own
		// ContentValues from FileInfo.
		ContentValues localContentValues = new ContentValues();

		localContentValues.put("msgId", this.msgId);
		localContentValues.put("userId", this.userId);
		localContentValues.put("senderId", this.senderId);
		localContentValues.put("groupId", this.groupId);
		localContentValues.put("sendTime", Long.valueOf(this.sendTime));
		localContentValues.put("msgType", Integer.valueOf(this.msgType));
		localContentValues.put("fileId", this.fileId);
		localContentValues.put("content", this.content);
		localContentValues.put("sendType", Integer.valueOf(this.sendType));
		localContentValues.put("readStatus", Integer.valueOf(this.readStatus));
		localContentValues.put("shareId", Long.valueOf(this.shareId));

		return localContentValues;
	}
}
