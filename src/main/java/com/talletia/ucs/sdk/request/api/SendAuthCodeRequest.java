/*
 * Asks the account web service to send an auth code to a mobile number, along with an operation
 * flag and an SM content string.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.crypto.CryptoUtil;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.EncodedNameValuePair;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 发送验证码请求
 */
public final class SendAuthCodeRequest extends BaseRequest
{
	private String userMobile = "";
	
	/**
	 * Defaults to "1", the same value setOperFlag stores for any argument other than 1.
	 */
	private String operFlag = "1";

	private String smContent = "";

	public SendAuthCodeRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	public final SendAuthCodeRequest setOperFlag(int of)
	{
		// Example: setOperFlag(1) stores "2", while setOperFlag(0) or setOperFlag(5) stores "1".
		this.operFlag=(of==1)? "2":"1";
		return this;
	}
	
	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.accountWebUrl)).append("apply_SendAuthCode.action").toString();
	}

	public final SendAuthCodeRequest setUserMobile(String userMobile)
	{
		this.userMobile = userMobile;
		return this;
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new EncodedNameValuePair("UserMobile", userMobile));
		params.add(new EncodedNameValuePair("OperFlag", operFlag));
		params.add(new EncodedNameValuePair("SMContent", smContent));
		return params;
	}

	public final SendAuthCodeRequest setSmContent(String smContent)
	{
		// Stores the CryptoUtil.shiftChars output, which getParams then sends as SMContent.
		this.smContent = CryptoUtil.shiftChars(smContent);
		return this;
	}	

}
