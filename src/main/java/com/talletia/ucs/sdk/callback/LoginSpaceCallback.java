/*
 * Handles the space login response by storing session values in ClientSession. A result of 0 sets
 * lastUser from rootid and pendingUser from jsessionid; every other outcome is only logged.
 */
package com.talletia.ucs.sdk.callback;

import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.log.FileLogger;

import java.io.InputStream;

import org.json.JSONObject;

final class LoginSpaceCallback implements ResponseCallback
{
    
    @Override
    public final void onResponse(InputStream inputStream, int errorCode)
    {
        // Cleared first, so a failed, rejected or unreadable response leaves pendingUser null
        // instead of an earlier value. lastUser is not cleared and keeps its previous value on
        // failure.
        ClientSession.pendingUser = null;
        
        if (errorCode == 0)
        {
            try
            {
                JSONObject telResponseJsonObj = BaseRequest.parseXmlToJson(inputStream);
                int result = telResponseJsonObj.getInt("result");
                if (result == 0)
                {
                    ClientSession.lastUser = telResponseJsonObj.getString("rootid");
                    ClientSession.pendingUser = telResponseJsonObj.getString("jsessionid");
                }
                else
                {
                    FileLogger.error(MessageSender.TAG, "LOGIN SPACE FAILED");
                }
            }
            catch (Exception e)
            {
                FileLogger.error(MessageSender.TAG, "LOGIN SPACE FAILED. " + e.getMessage());
            }
        }
        else
        {
            FileLogger.error(MessageSender.TAG, "LOGIN SPACE FAILED");
        }
    }
    
}
