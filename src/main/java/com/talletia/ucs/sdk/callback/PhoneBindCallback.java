/*
 * Turns the server reply to a phone-bind, unbind or verification-code request into exactly one
 * message 80 on the controller's Handler, with arg1 carrying the outcome. The body is read as
 * JSON, and its ReturnCode string picks the code. A transport status other than 0, an unreadable
 * body or a missing ReturnCode leaves the failure code in place.
 */
package com.talletia.ucs.sdk.callback;

import android.os.Message;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Maps the bind-number replies onto message 80. op null is the verification-code request (200 →
 * 7); op "1" is a bind (200 → 11) and "0" an unbind (200 → 12). 401/402/403 give 8/9/10, anything
 * else 6.
 */
final class PhoneBindCallback implements ResponseCallback
{
	PhoneBindCallback(SessionController controller, String op)
	{
		this.controller = controller;
		this.op = op;
	}
	final SessionController controller;

	private final String op;

	@Override
	public final void onResponse(InputStream stream, int status)
	{
		// arg1 starts at the failure code 6, so any path that matches no known ReturnCode still
		// reports failure.
		Message msg = Message.obtain();
		msg.what = 80;
		msg.arg1 = 6;
		if (status == 0)
		{
			try
			{
				String returnCode = new JSONObject(BaseRequest.readStream(stream)).getString("ReturnCode");
				FileLogger.debug(SessionController.TAG, "bind number code is:" + returnCode);
				if ("200".equals(returnCode))
				{
					msg.arg1 = op == null ? 7 : ("0".equals(op) ? 12 : 11);
				} else if ("401".equals(returnCode))
				{
					msg.arg1 = 8;
				} else if ("402".equals(returnCode))
				{
					msg.arg1 = 9;
				} else if ("403".equals(returnCode))
				{
					msg.arg1 = 10;
				}
			} catch (Exception e)
			{
				FileLogger.error(SessionController.TAG, e.getMessage(), e);
			}
		}
		// Sent on every path, so the screen always gets an answer, even after an exception.
		this.controller.handler.sendMessage(msg);
	}
}
