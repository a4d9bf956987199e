/*
 * Handles the response that returns a file link for a message. The XML body is parsed to JSON, and
 * fileLink is copied into the handler message's data and into the message's file info. A message
 * with what 30003, the error code and the path is then sent to the MessageSender's handler.
 */
package com.talletia.ucs.sdk.callback;

import android.os.Bundle;
import android.os.Message;

import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.image.CommonUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class FileLinkCallback implements ResponseCallback
{
    
    final MessageSender owner;
    
    private final String path;
    
    private final int mode;
    
    private final Message2 entity;
    
    FileLinkCallback(MessageSender messageSender, String path, int mode, Message2 entity)
    {
        this.owner = messageSender;
        this.path = path;
        this.mode = mode;
        this.entity = entity;
    }
    
    @Override
    public final void onResponse(InputStream inputStream, int errorCode)
    {
        Message msg = Message.obtain();
        msg.what = 30003;
        msg.arg1 = errorCode;
        msg.obj = this.path;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        if (errorCode == 0)
        {
            try
            {
                JSONObject downloadJsonObj = BaseRequest.parseXmlToJson(inputStream);
                String fileLink = downloadJsonObj.getString("fileLink");
                bundle.putString("fileLink", fileLink);
                // Mode 0 stores the link as the thumbnail and mode 1 as the file id; other modes
                // only pass it on in the bundle.
                if (this.mode == 0)
                {
                    this.entity.getFileInfo().setThumbnail(fileLink);
                }
                else if (this.mode == 1)
                {
                    this.entity.getFileInfo().setFileId(fileLink);
                }
            }
            catch (Exception e)
            {
                // A missing field or a parse failure is reported as 1004, with its mapped error
                // text.
                msg.arg1 = 1004;
                bundle.putString("errMsg", CommonUtils.getErrorMessage(msg.arg1));
            }
        }
        else
        {
            bundle.putString("errMsg", CommonUtils.getErrorMessage(errorCode));
        }
        
        // Any nonzero outcome, from transport or from parsing, sets the message's read status to
        // -1.
        if (msg.arg1 != 0)
        {
            this.entity.setReadStatus(-1);
        }
        
        this.owner.handler.sendMessage(msg);
    }
}
