/*
 * Queries the friend map from the account web service with a user login and an etag, both empty by
 * default.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.EncodedNameValuePair;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * friendMap查询请求
 */
public final class FriendMapQueryRequest extends BaseRequest
{
	private String userLogin = "";

	private String etag = "";
	
	public FriendMapQueryRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.accountWebUrl)).append("friendMap_query.action").toString();
	}

	public final FriendMapQueryRequest setUserLogin(String userLogin)
	{
		// The login is stored after CommonUtils.buildSipAddress, so callers pass the raw id.
		this.userLogin = CommonUtils.buildSipAddress(userLogin);
		return this;
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new EncodedNameValuePair("UserLogin", userLogin));
		// Etag is always sent, even when empty.
		params.add(new EncodedNameValuePair("Etag", etag));
		return params;
	}
	public final FriendMapQueryRequest setEtag(String etag)
	{
		this.etag = etag;
		return this;
	}		

}
