/*
 * Reacts to server replies for the profile screen. Message 23 reports success, 24 reports failure
 * and restores the fields, and 22 completes a portrait upload. It holds the activity only weakly
 * and reads its package-visible fields: the loading dialog, the upload name, the bitmap and the
 * database helpers.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.io.File;
import java.lang.ref.WeakReference;

final class PersonalInfoHandler extends Handler {

    /**
     * A weak reference lets the activity be collected while messages are still queued.
     */
    private WeakReference activityRef;

    public PersonalInfoHandler(PersonalInfoActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        PersonalInfoActivity activity = (PersonalInfoActivity)this.activityRef.get();
        // Messages that arrive after the activity is gone are dropped.
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 23:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                break;
            case 24:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // An arg1 of 400 gets the "data too large" text; every other failure code gets the
                // generic failure text.
                if (msg.arg1 == 400) {
                    Toast.makeText(activity, "数据过大，请重新修改", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
                }
                activity.refreshUserInfo();
                break;
            case 22: {
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // 默认个性头像与普通头像不做缓存。
                if (!"012345678".contains(activity.uploadName)) {
                    String userId = ClientSession.currentUser.getUserId();
                    CommonUtils.saveBitmap(activity.portraitBitmap, ClientSession.imageDir + userId + File.separator,
                            activity.uploadName);
                    // The session table keeps the bitmap under a weak reference keyed by user id.
                    activity.imageCache.getSessionTable().put(userId, new WeakReference(activity.portraitBitmap));
                }
                ClientSession.currentUser.setPhotoIndex(activity.uploadName);
                activity.portraitView.setImageBitmap(ClientSession.currentUser.getAvatar());
                LoginInfo loginInfo = CommonUtils.getLastLoginUser();
                loginInfo.setPhotoIndex(activity.uploadName);
                // The new photo index is written to both the last-login account record and the
                // current user's info row, the latter with owner id "0".
                activity.userManager.updateUserAccount(loginInfo.getAccount(), loginInfo.toContentValues());
                activity.userManager.updateUserInfo(ClientSession.currentUser.getUserId(), "0",
                    ClientSession.currentUser.toContentValues());
                break;
            }
            default:
        }

    }
}
