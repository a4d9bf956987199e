package com.talletia.ucs.sdk.callback;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;

import java.io.InputStream;

/**
 * Reply to sharing an uploaded file with the peer (type 0 thumbnail, 1 file); any failure marks
 * the message failed so the sender skips the IMS send.
 */
final class ActionResultHandler implements ResponseCallback
{
    final MessageSender owner;

    private final String fileId;

    private final int type;

    private final Message2 entity;

    ActionResultHandler(MessageSender messageSender, String fileId, int type, Message2 entity)
    {
        this.owner = messageSender;
        this.fileId = fileId;
        this.type = type;
        this.entity = entity;
    }

    @Override
    public final void onResponse(InputStream inputStream, int errorCode)
    {
        int result = errorCode;
        if (errorCode == 0)
        {
            try
            {
                result = BaseRequest.parseXmlToJson(inputStream).getInt("result");
            }
            catch (Exception e)
            {
                result = 1004;
            }
        }
        if (result != 0)
        {
            FileLogger.error(MessageSender.TAG, "SHARE FILE FAILED " + this.fileId + " type " + this.type
                    + " result " + result);
            this.entity.setReadStatus(-1);
        }
    }
}
