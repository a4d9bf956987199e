/*
 * Holds one group member and turns it into the four group_member columns for storage.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * 群成员实体类: a group_member row, identified by groupId and userId. userRole is "admin" or
 * "member".
 */
public final class GroupMember
{
	private String groupId;		//群id
	private String userId;		//用户id
	private String userCard;	//名片
	private String userRole;	//角色

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserCard() {
		return userCard;
	}

	public final void setUserCard(String userCard) {
		this.userCard = userCard;
	}

	public final String getUserRole() {
		return userRole;
	}

	public final void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public final ContentValues toContentValues()
	{
		// All four fields are written, groupId and userId included, so the values fit both an
		// insert and a whole-row update. Unset fields go in as null.
		ContentValues localContentValues = new ContentValues();

		localContentValues.put("groupId", this.groupId);
		localContentValues.put("userId", this.userId);
		localContentValues.put("userCard", this.userCard);
		localContentValues.put("userRole", this.userRole);

		return localContentValues;
	}
}
