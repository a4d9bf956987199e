/*
 * Turns a validation-code response into a Message with what 81 and a status in arg1, sent to the
 * manager's handler.
 */
package com.talletia.ucs.sdk.callback;

import android.os.Message;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;

import java.io.InputStream;

import org.json.JSONObject;

final class ValidateCodeCallback implements ResponseCallback
{
	ValidateCodeCallback(LoginManager manager)
	{
		this.manager = manager;
	}
	final LoginManager manager;


	@Override
	public final void onResponse(InputStream stream, int status)
	{
		Message msg = Message.obtain();
		msg.what = 81;

		if (status == 0)
		{
			try
			{
				String jsonStr = BaseRequest.readStream(stream);
				JSONObject jo = new JSONObject(jsonStr);
				String returnCode = jo.getString("ReturnCode");
				FileLogger.debug(LoginManager.TAG, "validate code is:" + returnCode);
				// ReturnCode maps 200 to 5, 400 to 2, 401 to 3, and both 402 and 403 to 6. Any
				// other code, a parse error or a non-zero status gives 11.
				if ("200".equals(returnCode))
				{
					msg.arg1 = 5;
				} else if ("400".equals(returnCode))
				{
					msg.arg1 = 2;
				} else if ("401".equals(returnCode))
				{
					msg.arg1 = 3;
				} else if ("402".equals(returnCode))
				{
					msg.arg1 = 6;
				} else if ("403".equals(returnCode))
				{
					msg.arg1 = 6;
				} else
				{
					msg.arg1 = 11;
				}
			} catch (Exception e)
			{
				msg.arg1 = 11;
			}
		} else
		{
			msg.arg1 = 11;
		}
		// Exactly one message is sent for each response, whatever the outcome.
		this.manager.handler.sendMessage(msg);
	}
}
