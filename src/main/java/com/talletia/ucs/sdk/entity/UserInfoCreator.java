/*
 * Rebuilds UserInfo objects from a Parcel for Android's Parcelable mechanism and supplies typed
 * arrays of them.
 */
package com.talletia.ucs.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoCreator
implements Parcelable.Creator
{
	@Override
    public final Object createFromParcel(Parcel paramParcel)
    {
        // Values come back strictly in sequence. This order, including gender as an int between
        // signature and birthday, must match the order in which the fields were written to the
        // parcel.
        UserInfo localUserInfo = new UserInfo();
        localUserInfo.setUserId(paramParcel.readString());
        localUserInfo.setOwnerId(paramParcel.readString());
        localUserInfo.setUserName(paramParcel.readString());
        localUserInfo.setNoteName(paramParcel.readString());
        localUserInfo.setSignature(paramParcel.readString());
        localUserInfo.setGender(paramParcel.readInt());
        localUserInfo.setBirthday(paramParcel.readString());
        localUserInfo.setCity(paramParcel.readString());
        localUserInfo.setMobile(paramParcel.readString());
        localUserInfo.setEmail(paramParcel.readString());
        localUserInfo.setPhotoIndex(paramParcel.readString());
        localUserInfo.setOnlineStatus(paramParcel.readString());
        localUserInfo.setStatusText(paramParcel.readString());

        return localUserInfo;
    }

    @Override
    public final Object[] newArray(int paramInt)
    {
        // Returns an array of UserInfo rather than Object, so callers can cast it to UserInfo[].
        return new UserInfo[paramInt];
    }
}
