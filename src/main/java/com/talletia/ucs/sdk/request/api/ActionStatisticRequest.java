/*
 * Posts an action statistic to the account web service. It sends the user login, the session's
 * terminal type and a content string. The login and content default to empty until their setters
 * run.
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

public final class ActionStatisticRequest extends BaseRequest
{ 
	private String userLogin = "";
	
	private String staContent = "";
	
	public ActionStatisticRequest(ResponseCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final String getUrl()
	{
		// The URL is accountWebUrl with the action name appended. String.valueOf makes a null base
		// URL appear as the text null.
		return new StringBuilder(String.valueOf(ClientSession.accountWebUrl)).append("statistic_ActionStatistic.action").toString();
	}

	public final ActionStatisticRequest setUserLogin(String userLogin)
	{
		// Stores the login after passing it through CommonUtils.buildSipAddress, not as given.
		this.userLogin = CommonUtils.buildSipAddress(userLogin);
		return this;
	}
	
	@Override
	public final List<NameValuePair>getParams()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		// Parameters go out in this fixed order. TerminalType is read from ClientSession each time
		// getParams runs.
		params.add(new EncodedNameValuePair("UserLogin", userLogin));
		params.add(new EncodedNameValuePair("TerminalType", ClientSession.terminalType));
		params.add(new EncodedNameValuePair("StaContent", staContent));

		return params;
	}	

	public final ActionStatisticRequest setStaContent(String staContent)
	{
		this.staContent = staContent;
		return this;
	}	
	
}
