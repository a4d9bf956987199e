/*
 * Holds one group row, converts it to ContentValues for storage, and passes it between Android
 * components as a Parcel. CREATOR and writeToParcel must list the same fields in the same order,
 * memberCount included. toContentValues leaves memberCount out because it has no column. clone
 * gives a field-by-field copy that can be edited without touching the original.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群信息实体类: a group_info row, keyed by groupId and ownerId ("-1" for a public group found by
 * search), plus the member count kept in memory.
 */
public final class GroupInfo implements Parcelable, Cloneable
{
	/**
	 * Rebuilds a group by reading fields in writeToParcel's order. A field added on one side but
	 * not the other shifts every later read.
	 */
	public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
		@Override
		public GroupInfo createFromParcel(Parcel parcel) {
			// Starts from the no-argument constructor, so the default of 1 for isNotify is
			// overwritten by the value in the parcel.
			GroupInfo group = new GroupInfo();
			group.groupId = parcel.readString();
			group.ownerId = parcel.readString();
			group.groupName = parcel.readString();
			group.creatorId = parcel.readString();
			group.role = parcel.readInt();
			group.needVerify = parcel.readInt();
			group.signature = parcel.readString();
			group.topic = parcel.readString();
			group.identifier = parcel.readString();
			group.isNotify = parcel.readInt();
			group.lastRefreshTime = parcel.readLong();
			group.eTag = parcel.readString();
			group.memberCount = parcel.readInt();
			return group;
		}

		@Override
		public GroupInfo[] newArray(int size) {
			// Used by Parcel when reading arrays; the elements start as null.
			return new GroupInfo[size];
		}
	};

	private String groupId;		//群id
	private String ownerId;		//所有者id
	private String groupName;	//群名称
	private String creatorId;	//创建者id
	private int role;			//角色
	private int needVerify;		//加入是否需要验证
	private String signature;	//签名
	private String topic;		//主题
	private String identifier;	//群标识
	/**
	 * Defaults to 1, so a newly built group receives messages until this is set otherwise.
	 */
	private int isNotify = 1;	//是否接收消息
	private long lastRefreshTime;	//最后刷新时间
	private String eTag;
	private int memberCount;	//成员数 (in memory only)

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final String getOwnerId() {
		return ownerId;
	}

	public final void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getCreatorId() {
		return creatorId;
	}

	public final void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public final int getRole() {
		return role;
	}

	public final void setRole(int role) {
		this.role = role;
	}

	public final int getNeedVerify() {
		return needVerify;
	}

	public final void setNeedVerify(int needVerify) {
		this.needVerify = needVerify;
	}

	public final String getSignature() {
		return signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getTopic() {
		return topic;
	}

	public final void setTopic(String topic) {
		this.topic = topic;
	}

	public final String getIdentifier() {
		return identifier;
	}

	public final void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public final int getIsNotify() {
		return isNotify;
	}

	public final void setIsNotify(int isNotify) {
		this.isNotify = isNotify;
	}

	public final long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public final void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public final String getETag() {
		return eTag;
	}

	public final void setETag(String eTag) {
		this.eTag = eTag;
	}

	public final int getMemberCount() {
		return memberCount;
	}

	public final void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * The 12 group_info columns.
	 */
	public final ContentValues toContentValues()
	{
		ContentValues localContentValues = new ContentValues();

		localContentValues.put("groupId", this.groupId);
		localContentValues.put("ownerId", this.ownerId);
		localContentValues.put("groupName", this.groupName);
		localContentValues.put("creatorId", this.creatorId);
		localContentValues.put("role", Integer.valueOf(this.role));
		localContentValues.put("needVerify", Integer.valueOf(this.needVerify));
		localContentValues.put("signature", this.signature);
		localContentValues.put("topic", this.topic);
		localContentValues.put("identifier", this.identifier);
		localContentValues.put("isNotify", Integer.valueOf(this.isNotify));
		localContentValues.put("lastRefreshTime", Long.valueOf(this.lastRefreshTime));
		localContentValues.put("eTag", this.eTag);

		return localContentValues;
	}

	/**
	 * super.clone copies each field. The fields are Strings and primitives, so the copy shares no
	 * mutable state with the original.
	 */
	@Override
	public final GroupInfo clone() throws CloneNotSupportedException {
		return (GroupInfo) super.clone();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Written in the order CREATOR reads.
	 */
	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(groupId);
		parcel.writeString(ownerId);
		parcel.writeString(groupName);
		parcel.writeString(creatorId);
		parcel.writeInt(role);
		parcel.writeInt(needVerify);
		parcel.writeString(signature);
		parcel.writeString(topic);
		parcel.writeString(identifier);
		parcel.writeInt(isNotify);
		parcel.writeLong(lastRefreshTime);
		parcel.writeString(eTag);
		// memberCount travels in the parcel even though it is never stored, so a receiving screen
		// still sees the count.
		parcel.writeInt(memberCount);
	}
}
