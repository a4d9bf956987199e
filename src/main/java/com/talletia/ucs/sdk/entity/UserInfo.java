/*
 * Holds one user's profile, turns it into user_info or friend_recommend columns, and passes it
 * between components as a Parcel. getDisplayName and getAvatar derive what screens show. The
 * avatar is decoded from the current user's image directory and cached weakly in the session table
 * by userId. equals and hashCode both use only userId, so two copies of a user with different
 * presence compare equal.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.session.ClientSession;

import org.apache.http.util.LangUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 用户信息实体类: a user_info row (ownerId "0" is the own profile, "-1" a cached stranger, else the
 * owner's friend), plus the presence values kept only in memory. Equal when userId matches.
 */
public final class UserInfo implements Parcelable
{
	/**
	 * Declared with the raw Parcelable.Creator type, so what it creates must be cast to UserInfo.
	 */
	public static final Parcelable.Creator CREATOR = new UserInfoCreator();

	private String userId;		//用户id
	private String ownerId;		//所有者id
	private String userName;	//用户名称
	private String noteName;	//备注名称
	private String signature;	//签名
	private int gender;			//性别
	private String birthday;	//生日
	private String city;		//所在城市
	private String mobile;		//手机号码
	private String email;		//Email地址
	private String photoIndex;	//头像标识
	/**
	 * Defaults to 1, so a new user's messages are notified until this is changed.
	 */
	private int isNotify = 1;	//是否接收消息
	private int userType;		//用户类型
	private long lastRefreshTime;	//最后刷新时间
	/**
	 * Written only by toBriefContentValues.
	 */
	private int jointNumber;	//共同联系人数 (friend_recommend)
	/**
	 * "Online", "Offline", "Hide" or "Talking"; never null.
	 */
	private String onlineStatus = "Offline";
	/**
	 * The terminal the user is on, e.g. "mobile"; never null.
	 */
	private String statusText = "";

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getOwnerId() {
		return ownerId;
	}

	public final void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getNoteName() {
		return noteName;
	}

	public final void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public final String getSignature() {
		return signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final int getGender() {
		return gender;
	}

	public final void setGender(int gender) {
		this.gender = gender;
	}

	public final String getBirthday() {
		return birthday;
	}

	public final void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getMobile() {
		return mobile;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getPhotoIndex() {
		return photoIndex;
	}

	public final void setPhotoIndex(String photoIndex) {
		this.photoIndex = photoIndex;
	}

	public final int getIsNotify() {
		return isNotify;
	}

	public final void setIsNotify(int isNotify) {
		this.isNotify = isNotify;
	}

	public final int getUserType() {
		return userType;
	}

	public final void setUserType(int userType) {
		this.userType = userType;
	}

	public final long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public final void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public final int getJointNumber() {
		return jointNumber;
	}

	public final void setJointNumber(int jointNumber) {
		this.jointNumber = jointNumber;
	}

	public final String getOnlineStatus() {
		return onlineStatus;
	}

	public final void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public final String getStatusText() {
		return statusText;
	}

	public final void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * The note name when one is set, otherwise the user name.
	 */
	public final String getDisplayName() {
		// An empty note name counts as unset, so "" also falls back to userName.
		return TextUtils.isEmpty(noteName) ? userName : noteName;
	}

	/**
	 * The avatar for photoIndex. An empty index or one of the built-in indexes "0".."8" gives the
	 * default head; any other index is the picture saved under imageDir (the own picture under its
	 * index name, a friend's under photo/userId), cached weakly in the session table.
	 */
	public final Bitmap getAvatar() {
		UCSApplication app = UCSApplication.getInstance();
		ClientSession session = app.getSdkCore();
		Bitmap avatar = null;
		// contains is a substring test on "012345678", so a run such as "34" also counts as
		// built-in. A null userId or no logged-in user also skips the lookup and gives the default
		// head.
		if (!TextUtils.isEmpty(photoIndex) && !"012345678".contains(photoIndex) && userId != null
				&& ClientSession.currentUser != null) {
			Object ref = session.getSessionTable().get(userId);
			// Only a WeakReference is read from the session table. One whose bitmap was collected
			// yields null and forces a reload from disk.
			if (ref instanceof WeakReference) {
				avatar = (Bitmap) ((WeakReference) ref).get();
			}
			if (avatar == null) {
				String dir = ClientSession.imageDir + ClientSession.currentUser.getUserId() + File.separator;
				// With current user "u1", that user's own picture is imageDir + "u1/" +
				// photoIndex, while user "u2" is imageDir + "u1/photo/u2", whatever photoIndex is.
				String path = userId.equals(ClientSession.currentUser.getUserId()) ? dir + photoIndex
						: dir + "photo" + File.separator + userId;
				avatar = BitmapFactory.decodeFile(path);
				// A missing or undecodable file returns null and is not cached, so the next call
				// tries the disk again.
				if (avatar != null) {
					session.getSessionTable().put(userId, new WeakReference<Bitmap>(avatar));
				}
			}
		}
		if (avatar == null) {
			// The default head is decoded again on every fallback; it is not cached.
			avatar = BitmapFactory.decodeResource(app.getResources(), R.drawable.default_head);
		}
		return avatar;
	}

	/**
	 * The 14 user_info columns.
	 */
	public final ContentValues toContentValues()
	{
		ContentValues localContentValues = new ContentValues();

		// Presence values and jointNumber are not columns here and are left out.
		localContentValues.put("userId", this.userId);
		localContentValues.put("ownerId", this.ownerId);
		localContentValues.put("userName", this.userName);
		localContentValues.put("noteName", this.noteName);
		localContentValues.put("signature", this.signature);
		localContentValues.put("gender", Integer.valueOf(this.gender));
		localContentValues.put("birthday", this.birthday);
		localContentValues.put("city", this.city);
		localContentValues.put("mobile", this.mobile);
		localContentValues.put("email", this.email);
		localContentValues.put("photoIndex", this.photoIndex);
		localContentValues.put("isNotify", Integer.valueOf(this.isNotify));
		localContentValues.put("userType", Integer.valueOf(this.userType));
		localContentValues.put("lastRefreshTime", Long.valueOf(this.lastRefreshTime));

		return localContentValues;
	}

	/**
	 * The friend_recommend columns.
	 */
	public final ContentValues toBriefContentValues()
	{
		ContentValues localContentValues = new ContentValues();

		// Only four fields, so a friend_recommend row carries no profile details.
		localContentValues.put("userId", this.userId);
		localContentValues.put("ownerId", this.ownerId);
		localContentValues.put("userName", this.userName);
		localContentValues.put("jointNumber", Integer.valueOf(this.jointNumber));

		return localContentValues;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Written in exactly the order UserInfoCreator reads.
	 */
	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(userId);
		parcel.writeString(ownerId);
		parcel.writeString(userName);
		parcel.writeString(noteName);
		parcel.writeString(signature);
		parcel.writeInt(gender);
		parcel.writeString(birthday);
		parcel.writeString(city);
		parcel.writeString(mobile);
		parcel.writeString(email);
		parcel.writeString(photoIndex);
		// onlineStatus and statusText travel in the parcel although they are never stored.
		// isNotify, userType, lastRefreshTime and jointNumber are not parcelled.
		parcel.writeString(onlineStatus);
		parcel.writeString(statusText);
	}

	@Override
	public final boolean equals(Object object) {
		boolean sameSame = false;

		if (this == object) {
			sameSame = true;
		} else if (object != null && getClass() == object.getClass()) {
			UserInfo another = (UserInfo) object;
			// Two instances whose userId is null are equal.
			sameSame = (userId == null) ? another.userId == null
					: userId.equals(another.userId);
		}

		return sameSame;
	}

	@Override
	public final int hashCode() {
		int seed = 17;

		// LangUtils.hashCode gives seed*37 plus the object's hash, or 0 for null. So a null userId
		// hashes to 629, and users that are equal hash alike.
		seed = LangUtils.hashCode(seed, userId);

		return seed;
	}
}
