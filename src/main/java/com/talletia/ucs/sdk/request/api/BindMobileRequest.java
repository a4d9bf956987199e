/*
 * Sends the user login, mobile number and operation flag to the account web service's bind-mobile
 * action. Every value is stored as given by its chained setter and defaults to an empty string.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.EncodedNameValuePair;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 绑定手机号码请求
 */
public final class BindMobileRequest extends BaseRequest
{
	private String userLogin = "";

	private String userMobile = "";

	private String operFlag = "";
	
	public BindMobileRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.accountWebUrl)).append("bindNumber_BindMobile.action").toString();
	}

	public final BindMobileRequest setUserLogin(String userLogin)
	{
		this.userLogin = userLogin;
		return this;
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// All three parameters are sent even when empty, in this fixed order.
		params.add(new EncodedNameValuePair("UserLogin", userLogin));
		params.add(new EncodedNameValuePair("UserMobile", userMobile));
		params.add(new EncodedNameValuePair("OperFlag", operFlag));
		return params;
	}
	public final BindMobileRequest setUserMobile(String userMobile)
	{
		this.userMobile = userMobile;
		return this;
	}	
	public final BindMobileRequest setOperFlag(String operFlag)
	{
		// No mapping happens here; the flag string goes out exactly as set.
		this.operFlag = operFlag;
		return this;
	}		
		
}
