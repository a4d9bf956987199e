/*
 * Shares a file on the net space service with the given roles. It sends the file id and roles
 * along with fixed authority and validaty values.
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
 * 设置文件共享请求
 */
public final class SetShareMoreFilesRequest extends BaseRequest
{
	private String fileId = "";
	private String rightRoles = "";
	
	public SetShareMoreFilesRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.netSpaceUrl)).append("share_setShareMoreFilesExt.action").toString();
	}


	public final SetShareMoreFilesRequest setFileId(String fileId)
	{
		this.fileId = fileId;
		return this;
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new EncodedNameValuePair("fileId", fileId));
		params.add(new EncodedNameValuePair("rightRoles", rightRoles));
		// These two values are constants; no setter can change them.
		params.add(new EncodedNameValuePair("authority", "1,0,1"));
		params.add(new EncodedNameValuePair("validaty", "31"));
		return params;
	}
	
	public final SetShareMoreFilesRequest setRightRoles(String rightRoles)
	{
		// The roles string passes through CommonUtils.buildSipAddress before it is stored.
		this.rightRoles = CommonUtils.buildSipAddress(rightRoles);
		return this;
	}
}
