/*
 * Fetches a file by its id from the net space service, sending a single parameter.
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
 * 根据文件ID获取文件请求
 */
public final class GetFileByIdRequest extends BaseRequest 
{
	private String fileId = "";
	
	public GetFileByIdRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final String getUrl()
	{
		// Built on netSpaceUrl rather than accountWebUrl.
		return new StringBuilder(String.valueOf(ClientSession.netSpaceUrl)).append("fileMC_MCGetFileById.action").toString();
	}

	public final GetFileByIdRequest setFileId(String fileId)
	{
		this.fileId = fileId;
		return this;
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The parameter name is lowercase fileid, unlike the fileId sent by
		// SetShareMoreFilesRequest.
		params.add(new EncodedNameValuePair("fileid", fileId));	
		return params;
	}
}
