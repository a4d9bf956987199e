/*
 * Holds login credentials plus a display name and photo index. toContentValues encrypts account
 * and password through the shared AesCipher instance, while name and photo index are stored as
 * plain text. Equality and hashing use only the account, compared before encryption.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import com.talletia.ucs.crypto.AesCipher;

import org.apache.http.util.LangUtils;

/** 
 * 登陆信息实体类
 */
public final class LoginInfo {
	/**
	 * Account and password default to the empty string, so toContentValues hands encrypt a
	 * non-null value unless a setter stored null.
	 */
	private String account = "";
	private String password = "";
	private String userName;
	private String photoIndex;

	public final String getAccount() {
		return this.account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getPassword() {
		return this.password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}
	
	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}
	
	public final String getPhotoIndex() {
		return photoIndex;
	}
	
	public final void setPhotoIndex(String photoIndex) {
		this.photoIndex = photoIndex;
	}

	public final ContentValues toContentValues()
	{
		ContentValues localContentValues = new ContentValues();
		// Reading these two columns back gives cipher text, not the values held in the fields.
		localContentValues.put("account", AesCipher.getInstance().encrypt(account));
		localContentValues.put("password", AesCipher.getInstance().encrypt(password));
		localContentValues.put("userName", this.userName);
		localContentValues.put("photoIndex", this.photoIndex);

		return localContentValues;
	}

	@Override
	public final boolean equals(Object object) {  
		boolean sameSame = false;  

		if (this == object) {  
			sameSame = true;  
		} else if (object != null && getClass() == object.getClass()) {  
			LoginInfo another = (LoginInfo) object;  
			sameSame = (account == null) ? another.account == null  
					: account.equals(another.account);  
		}  

		return sameSame;  
	}  

	@Override
	public final int hashCode() {  
		int seed = 17;  

		seed=LangUtils.hashCode(seed,account);  

		return seed;  
	} 
}
