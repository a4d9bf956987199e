/*
 * Completes a registration request by filling the Message supplied by the caller and always
 * sending it through the manager's handler. ReturnCode "200" sets arg1 to 0 and "400" sets it to
 * 1, each putting the stripped account and the password into the data bundle. Other codes, parse
 * errors and a non-zero status set only obj to an error text.
 */
package com.talletia.ucs.sdk.callback;

import android.os.Bundle;
import android.os.Message;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;

import java.io.InputStream;

import org.json.JSONObject;

final class RegisterCallback implements ResponseCallback
{

	RegisterCallback(LoginManager manager, Message msg)
	{
		this.manager = manager;
		this.message = msg;
	}
	final LoginManager manager;

	private final Message message;

	@Override
	public final void onResponse(InputStream stream, int status)
	{
		if (status == 0)
		{
			try
			{
				// The existing bundle is reused, so any extras the caller already put in stay next
				// to the account and password.
				Bundle data = message.getData();

				String jsonStr = BaseRequest.readStream(stream);
				JSONObject jo = new JSONObject(jsonStr);
				String returnCode = jo.getString("ReturnCode");
				FileLogger.debug(LoginManager.TAG, "validate code is:" + returnCode);
				if ("200".equals(returnCode))
				{
					//注册成功
					data.putString("videaccount", CommonUtils.stripSipPrefix(jo.getString("UserLogin")));
					data.putString("password", jo.getString("password"));
					message.setData(data);

					message.arg1 = 0;
				} else if ("400".equals(returnCode))
				{
					//已经注册过了
					data.putString("videaccount", CommonUtils.stripSipPrefix(jo.getString("UserLogin")));
					data.putString("password", jo.getString("password"));
					message.setData(data);

					message.arg1 = 1;
				} else
				{
					// arg1 is left as the caller set it here, so the receiver has to check obj to
					// tell failure from success.
					message.obj = "注册失败";
				}
			} catch (Exception e)
			{
				message.obj = "请求数据异常";
			}
		} else
		{
			message.obj = "网络不可用，请检查网络设置";
		}
		// Sent on every path, so the caller always gets a reply.
		this.manager.handler.sendMessage(message);
	}
}
