/*
 * Posts feedback text to the account web service. The user login is filled from the current
 * session user each time the parameters are built.
 */
package com.talletia.ucs.sdk.request.api;

import android.text.TextUtils;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.EncodedNameValuePair;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.session.ClientSession;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public final class FeedbackRequest extends BaseRequest
{ 
	private String userLogin = "";
	
	private String content = "";
	
	public FeedbackRequest(ResponseCallback callback)
	{
		super(callback);
	}

	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.accountWebUrl)).append("feedback_add.action").toString();
	}	

	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		// Recomputed here, overwriting any earlier value. ClientSession.currentUser must be
		// non-null when this runs.
		userLogin = CommonUtils.buildSipAddress(ClientSession.currentUser.getUserId());
		// Empty values are omitted, so an empty content sends no Content parameter.
		if(!TextUtils.isEmpty(userLogin))
		{
			params.add(new EncodedNameValuePair("UserLogin", userLogin));
		}
		if(!TextUtils.isEmpty(content))
		{
			params.add(new EncodedNameValuePair("Content", content));
		}
		
		return params;
	}	

	public final FeedbackRequest setContent(String content)
	{
		try
		{
			// Re-decodes the default-charset bytes of content as ISO-8859-1. If that charset is
			// unsupported, content becomes empty and is then omitted by getParams.
			this.content = new String(content.getBytes(), "iso8859-1");
		} 
		catch (UnsupportedEncodingException e)
		{
			this.content="";
		}
		return this;
	}
}
