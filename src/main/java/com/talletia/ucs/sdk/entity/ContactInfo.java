/*
 * Represents one phone-book entry (a phone number, a display name and a registration marker) and
 * turns it into ContentValues whose keys match the field names. Equality and hashing look only at
 * the phone number, so entries with the same number but different names or states are treated as
 * the same contact.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

public final class ContactInfo
{
	private String userPhone;		//用户号码
	private String userName;		//用户名称
	/**
	 * Starts as the string "-1" until setRegisterId replaces it, and is written to the row as it
	 * stands.
	 */
	private String registerId = "-1";	//该号码注册状态

	public final String getUserPhone() {
		return userPhone;
	}

	public final void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getRegisterId() {
		return registerId;
	}

	public final void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

	public final ContentValues toContentValues()
    {
        ContentValues localContentValues = new ContentValues();

        localContentValues.put("userPhone", this.userPhone);
        localContentValues.put("userName", this.userName);
        localContentValues.put("registerId", this.registerId);

        return localContentValues;
    }
	
	@Override
	public final boolean equals(Object object) {  
        boolean sameSame = false;  
  
        if (this == object) {  
            sameSame = true;  
        } else if (object != null && getClass() == object.getClass()) {  
        	ContactInfo another = (ContactInfo) object;  
            // Null-safe: two entries whose phone numbers are both null are equal.
            sameSame = (userPhone == null) ? another.userPhone == null  
                    : userPhone.equals(another.userPhone);  
        }  
  
        return sameSame;  
    }  
  
	@Override
	public final int hashCode() {  
        int seed = 17;  
          
        seed=LangUtils.hashCode(seed,userPhone);  
          
        return seed;  
    } 

}
