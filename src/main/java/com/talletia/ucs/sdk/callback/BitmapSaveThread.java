/*
 * Saves a bitmap on its own thread as the current user's "<userId>_bg.sy" file in the image
 * directory, clears the background_res preference to an empty string, and then broadcasts a
 * message with what 15.
 */
package com.talletia.ucs.sdk.callback;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Message;

import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.image.CommonUtils;

final class BitmapSaveThread extends Thread
{
    
    private final Bitmap bitmap;

    BitmapSaveThread(Bitmap saveBitmap)
    {
        this.bitmap = saveBitmap;
    }

    @Override
    public final void run()
    {
        String backgroundImgName = ClientSession.currentUser.getUserId() + "_bg.sy";
        CommonUtils.saveBitmap(this.bitmap, ClientSession.imageDir,
                backgroundImgName);
        SharedPreferences.Editor pRrEditor = CommonUtils.getUserPreferences().edit();
        pRrEditor.putString("background_res", "");
        // commit writes synchronously, so the cleared preference is stored before the broadcast
        // below.
        pRrEditor.commit();
        Message msg = Message.obtain();
        msg.what = 15;
        CommonUtils.broadcastMessage(msg);
    }
}
