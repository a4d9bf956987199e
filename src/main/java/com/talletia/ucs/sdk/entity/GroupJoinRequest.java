/*
 * Holds one friend or group request/invite row and turns it into ContentValues for storage.
 * sourceType tells which kind of request it is, and status tells how far it has been handled.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * 邀请/请求实体类: a new_invite row. requestId is the autoincrement "id" column, so it is not
 * written by toContentValues. userId and groupId stay "-1" when not set: a friend request has no
 * group.
 * <ul>
 * <li>sourceType: 11/12 friend request/reply, 21 group join request, 22 group invite.</li>
 * <li>status: 0 pending (unread), 1 seen, 2 accepted.</li>
 * </ul>
 */
public final class GroupJoinRequest
{
	/**
	 * Stays 0 until set. It is never written back, so an update with these values keeps the row's
	 * id.
	 */
	private int requestId;		//请求id
	private String ownerId;		//用户id
	private String userId = "-1";	//邀请者id
	private String userName;	//邀请者名称
	private String groupId = "-1";	//群id
	private String groupName;	//群名称
	private String verifyMsg;	//验证消息
	private String identifier;	//群标识
	private int sourceType;		//来源
	/**
	 * Starts at 0, pending.
	 */
	private int status;			//处理状态

	public final int getRequestId() {
		return requestId;
	}

	public final void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public final String getOwnerId() {
		return ownerId;
	}

	public final void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getVerifyMsg() {
		return verifyMsg;
	}

	public final void setVerifyMsg(String verifyMsg) {
		this.verifyMsg = verifyMsg;
	}

	public final String getIdentifier() {
		return identifier;
	}

	public final void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public final int getSourceType() {
		return sourceType;
	}

	public final void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final ContentValues toContentValues()
	{
		// Writes nine columns without the id, so an insert lets the database assign it. userId and
		// groupId go in as "-1" when unset, rather than null.
		ContentValues localContentValues = new ContentValues();

		localContentValues.put("ownerId", this.ownerId);
		localContentValues.put("userId", this.userId);
		localContentValues.put("userName", this.userName);
		localContentValues.put("groupId", this.groupId);
		localContentValues.put("groupName", this.groupName);
		localContentValues.put("verifyMsg", this.verifyMsg);
		localContentValues.put("identifier", this.identifier);
		localContentValues.put("sourceType", Integer.valueOf(this.sourceType));
		localContentValues.put("status", Integer.valueOf(this.status));

		return localContentValues;
	}
}
