/*
 * Turns a request response into a message with what 92 for the ChatHelper's handler, with arg1
 * carrying the outcome.
 */
package com.talletia.ucs.sdk.callback;

import android.os.Message;

import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.log.FileLogger;

import java.io.InputStream;

import org.json.JSONObject;

final class ChatRequestCallback implements ResponseCallback
{
    
    final ChatHelper owner;
    
    ChatRequestCallback(ChatHelper chatHelper)
    {
        this.owner = chatHelper;
    }
    
    @Override
    public final void onResponse(InputStream inputStream, int errorCode)
    {
        Message msg = Message.obtain();
        msg.what = 92;
        // A ReturnCode of "200" in the JSON body gives arg1 200. Any other code, or a read or
        // parse failure, gives 400. A nonzero transport errorCode gives -1 without reading the
        // stream.
        if (errorCode == 0)
        {
            try
            {
                JSONObject short_json = new JSONObject(BaseRequest.readStream(inputStream));
                String validateCode = short_json.getString("ReturnCode");
                FileLogger.debug(ChatHelper.TAG, "validate code is:" + validateCode);
                if ("200".equals(validateCode))
                {
                    msg.arg1 = 200;
                }
                else
                {
                    msg.arg1 = 400;
                }
            }
            catch (Exception e)
            {
                msg.arg1 = 400;
                FileLogger.error(ChatHelper.TAG, e.getMessage(), e);
            }
        }
        else
        {
            msg.arg1 = -1;
        }
        // Every path reaches this send, so the handler gets exactly one message per response.
        this.owner.handler.sendMessage(msg);
        
    }
}
