/*
 * Stores a downloaded file or thumbnail for a message and reports the outcome to the
 * MessageSender's handler. On success the stream is copied into a new, uniquely named file under
 * baseDir/UCS/receiveFiles/ and the path is set on the file info according to type. The file info
 * row is then updated, and for full files the message row too. The handler message carries what
 * 30005, the error code in arg1, the type in arg2 and the message id in obj.
 */
package com.talletia.ucs.sdk.callback;

import android.os.Bundle;
import android.os.Message;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.image.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class FileDownloadCallback implements ResponseCallback
{
    
    final MessageSender owner;
    
    /**
     * 0 means thumbnail and 1 means full file. Other values still save the file and update the
     * file info, but set no path.
     */
    private final int type;
    
    private final Message2 entity;
    
    FileDownloadCallback(MessageSender messageSender, int type, Message2 entity)
    {
        this.owner = messageSender;
        this.type = type;
        this.entity = entity;
    }
    
    @Override
    public final void onResponse(InputStream inputStream, int errorCode)
    {
        Message message = Message.obtain();
        message.what = 30005;
        message.arg1 = errorCode;
        message.arg2 = this.type;
        message.obj = this.entity.getMsgId();
        Bundle bundle = new Bundle();
        message.setData(bundle);
        if (errorCode == 0)
        {
            try
            {
                String dirPath = ClientSession.baseDir + "/UCS/receiveFiles/";
                File dir = new File(dirPath);
                if (!dir.exists())
                {
                    dir.mkdirs();
                }
                
                // The extension comes from the file info's file type; for example, unique id abc
                // with type jpg gives abc.jpg.
                String fileName = CommonUtils.generateUniqueId() + "."
                        + this.entity.getFileInfo().getFileType();
                File localFile = new File(dirPath, fileName);
                FileOutputStream outputStream = new FileOutputStream(localFile);
                byte[] buffer = new byte[1024];
                while (true)
                {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream; a return of 0 is also treated as the end.
                    if (read <= 0)
                    {
                        break;
                    }
                    
                    outputStream.write(buffer, 0, read);
                }
                
                outputStream.flush();
                outputStream.close();
                if (this.type == 0)
                {
                    this.entity.getFileInfo().setThumbnailPath(dirPath + fileName);
                }
                else if (this.type == 1)
                {
                    this.entity.getFileInfo().setFilePath(dirPath + fileName);
                }
                
                // The file info row is found by the message's current file id. For type 1 that id
                // is replaced by the file info's id only afterwards.
                this.owner.dbHelper.updateFileInfo(this.entity.getFileId(), this.entity
                        .getFileInfo().toContentValues());
                if (this.type == 1)
                {
                    this.entity.setFileId(this.entity.getFileInfo().getFileId());
                    this.owner.dbHelper.updateMsgRecord(this.entity.getMsgId(), this.entity
                            .toContentValues());
                }
            }
            catch (Exception e)
            {
                // Any failure while saving or updating replaces the error code with -1 and puts
                // the localized file_get_failed text under errMsg.
                message.arg1 = -1;
                bundle.putString("errMsg",
                        UCSApplication.getInstance().getString(R.string.file_get_failed));
            }
        }
        else
        {
            bundle.putString("errMsg", CommonUtils.getErrorMessage(errorCode));
        }
        
        this.owner.handler.sendMessage(message);
    }
}
