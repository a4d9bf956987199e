/*
 * Uploads a mobiles string for a user login to the account web service. Both values are stored as
 * given and default to empty.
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
 * 上传手机号码请求
 */
public final class UploadRegUsersRequest extends BaseRequest
{
	private String userLogin = "";

	private String mobiles = "";
	
	public UploadRegUsersRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.accountWebUrl)).append("addrList_uploadRegUsers.action").toString();
	}

	public final UploadRegUsersRequest setUserLogin(String userLogin)
	{
		this.userLogin = userLogin;
		return this;
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new EncodedNameValuePair("UserLogin", userLogin));
		// Both parameters are always sent. The mobiles string goes out as one value, with no
		// splitting or checking here.
		params.add(new EncodedNameValuePair("Mobiles", mobiles));
		return params;
	}

	public final UploadRegUsersRequest setMobiles(String mobiles)
	{
		this.mobiles = mobiles;
		return this;
	}	

}
