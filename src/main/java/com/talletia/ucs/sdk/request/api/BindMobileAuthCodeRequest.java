/*
 * Sends the user login, mobile number, operation flag and SM content to the account web service's
 * bind-mobile auth-code action. Fields start empty and are set through chained setters that return
 * this. Only the SM content is transformed on the way in.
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
 * 绑定手机号码_验证码请求
 */
public final class BindMobileAuthCodeRequest extends BaseRequest
{
	private String userLogin = "";

	private String userMobile = "";

	private String operFlag = "";
	
	private String smContent = "";

	public BindMobileAuthCodeRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final String getUrl()
	{
		return new StringBuilder(String.valueOf(ClientSession.accountWebUrl)).append("bindNumber_BindMobileAuthCode.action").toString();
	}

	public final BindMobileAuthCodeRequest setUserLogin(String userLogin)
	{
		// Stored as given, with no buildSipAddress step, unlike ActionStatisticRequest.
		this.userLogin = userLogin;
		return this;
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		// All four parameters are always sent, empty strings included, in this order.
		params.add(new EncodedNameValuePair("UserLogin", userLogin));
		params.add(new EncodedNameValuePair("UserMobile", userMobile));
		params.add(new EncodedNameValuePair("OperFlag", operFlag));
		params.add(new EncodedNameValuePair("SMContent", smContent));
		return params;
	}
	public final BindMobileAuthCodeRequest setUserMobile(String userMobile)
	{
		this.userMobile = userMobile;
		return this;
	}	
	public final BindMobileAuthCodeRequest setOperFlag(String operFlag)
	{
		this.operFlag = operFlag;
		return this;
	}	
	public final BindMobileAuthCodeRequest setSmContent(String smContent)
	{
		// The stored value is the output of CryptoUtil.shiftChars rather than the raw content, so
		// getParams sends the transformed text.
		this.smContent = CryptoUtil.shiftChars(smContent);
		return this;
	}		
		
}
