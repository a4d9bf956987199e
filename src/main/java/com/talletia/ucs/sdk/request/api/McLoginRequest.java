/*
 * Logs in to the net space service with a Base64 user name and password plus a fixed loginFlag of
 * "1". Both credentials default to empty until their setters run.
 */
package com.talletia.ucs.sdk.request.api;

import android.util.Base64;

import com.talletia.ucs.crypto.CryptoUtil;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.EncodedNameValuePair;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public final class McLoginRequest extends BaseRequest
{ 
	private String username = "";
	
	private String password = "";	
	
	public McLoginRequest(ResponseCallback callback)
	{
		super(callback);
	}

	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.netSpaceUrl)).append("login_mcLogin.action").toString();
	}	

	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new EncodedNameValuePair("userinfoBean.username", username));
		params.add(new EncodedNameValuePair("userinfoBean.password", password));
		params.add(new EncodedNameValuePair("loginFlag", "1"));
			
		return params;
	}	

	public final McLoginRequest setPassword(String password)
	{
		// Stores Base64 of the CryptoUtil.shiftChars output. Base64.DEFAULT ends the text with a
		// newline.
		this.password=Base64.encodeToString(CryptoUtil.shiftChars(password).getBytes(), Base64.DEFAULT);
		return this;
	}

	public final McLoginRequest setUsername(String username)
	{
		// The user name goes through CommonUtils.buildSipAddress before Base64, so callers pass
		// the raw name.
		this.username=Base64.encodeToString(CommonUtils.buildSipAddress(username).getBytes(), Base64.DEFAULT);
		return this;
	}
}
