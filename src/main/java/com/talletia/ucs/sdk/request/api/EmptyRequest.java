/*
 * Request with an empty URL and no parameters. Subclasses may override getUrl, but getParams is
 * final.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 空请求
 */
public class EmptyRequest extends BaseRequest
{
	public EmptyRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public String getUrl()
	{
		return "";
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		// Null makes execute skip the query string for GET and the entity for POST.
		return null;		
	}	
}
