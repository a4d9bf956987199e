/*
 * Builds the create-user parameters for the account web service from a TV id, an optional device
 * type id and an optional password. Which parameters appear depends on whether the optional values
 * are empty.
 */
package com.talletia.ucs.sdk.request.api;

import android.text.TextUtils;
import android.util.Base64;

import com.talletia.ucs.crypto.CryptoUtil;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.EncodedNameValuePair;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 创建用户请求
 */
public final class CreateUserRequest extends BaseRequest
{
	private String tvId = "";

	/**
	 * Starts as null, unlike the other fields. TextUtils.isEmpty treats null and "" alike.
	 */
	private String deviceTypeId = null;
	
	private String password = "";

	public CreateUserRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.accountWebUrl)).append("pcuser_CreateUser.action").toString();
	}

	public final CreateUserRequest setTvId(String tvId)
	{
		this.tvId = tvId;
		return this;
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new EncodedNameValuePair("RegisterType", ClientSession.terminalType));
		// Example: deviceTypeId "D" with tvId "123" sends TVId "D123" plus DeviceTypeId "D". With
		// no device type id, TVId is just "123".
		if (!TextUtils.isEmpty(deviceTypeId))
		{
			params.add(new EncodedNameValuePair("TVId", new StringBuilder(String.valueOf(deviceTypeId)).append(tvId).toString()));
			params.add(new EncodedNameValuePair("DeviceTypeId", deviceTypeId));
		}
		else
		{
			params.add(new EncodedNameValuePair("TVId", tvId));
		}
		// The Password parameter is left out entirely when no password was set.
		if(!TextUtils.isEmpty(password))
		{
			params.add(new EncodedNameValuePair("Password", password));
		}
		return params;
	}	

	public final CreateUserRequest setDeviceTypeId(String deviceTypeId)
	{
		this.deviceTypeId = deviceTypeId;
		return this;
	}

	public final CreateUserRequest setPassword(String password)
	{
		// Stored as Base64 of the default-charset bytes of the CryptoUtil.shiftChars output.
		// Base64.DEFAULT wraps long output and ends it with a newline, which becomes part of the
		// sent value.
		this.password = Base64.encodeToString(CryptoUtil.shiftChars(password).getBytes(), Base64.DEFAULT);
		return this;
	}			
		
}
