/*
 * Searches registered users on the account web service by user login and etag. Both are stored as
 * given and both are sent even when empty.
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
 * 查询已注册用户请求
 */
public final class SearchRegUsersRequest extends BaseRequest
{
	private String userLogin = "";

	private String etag = "";
	
	public SearchRegUsersRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.accountWebUrl)).append("addrList_searchRegUsers.action").toString();
	}

	public final SearchRegUsersRequest setUserLogin(String userLogin)
	{
		// Unlike FriendMapQueryRequest, there is no buildSipAddress step; the caller supplies the
		// final login.
		this.userLogin = userLogin;
		return this;
	}
	
	@Override
	public final List<NameValuePair> getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Fixed order: UserLogin first, then Etag.
		params.add(new EncodedNameValuePair("UserLogin", userLogin));
		params.add(new EncodedNameValuePair("Etag", etag));
		return params;
	}
	public final SearchRegUsersRequest setEtag(String etag)
	{
		this.etag = etag;
		return this;
	}		

}
