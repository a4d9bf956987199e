/*
 * Handles the password-change result for the password screen. Every message first dismisses the
 * progress dialog if it is showing. For message 85, status 200 writes the new password into the
 * last login record, shows a success toast and closes the screen; any other status shows a failure
 * toast. The activity is held weakly, so messages that arrive after it is collected are ignored.
 */
package com.talletia.ucs.ui.settings;

import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.LoginInfo;

import java.lang.ref.WeakReference;

/**
 * 修改密码界面handler
 */
final class PasswordModifyHandler extends Handler
{
    
    private WeakReference activityRef;
    
    public PasswordModifyHandler(PasswordModifyActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        PasswordModifyActivity activity = (PasswordModifyActivity) activityRef.get();
        if (activity != null)
        {
            // Dismissed before the switch, for any what value, so no message leaves the dialog on
            // screen.
            if (activity.progressDialog.isShowing())
            {
                activity.progressDialog.dismiss();
            }
            switch (msg.what)
            {
            // 修改密码结果返回
            case 85:
                
                // Only 200 counts as success; every other arg1 falls to the failure toast and
                // keeps the screen open so the user can retry.
                if (msg.arg1 == 200)
                {
                    // The saved login record is updated with activity.newPassword and written back
                    // under its account, so a later login from that record uses the new password
                    // instead of the old one.
                    LoginInfo loginInfo = CommonUtils.getLastLoginUser();
                    loginInfo.setPassword(activity.newPassword);
                    activity.userStore.updateUserAccount(loginInfo.getAccount(), loginInfo.toContentValues());
                    
                    CommonUtils
                            .showToast(activity.getString(R.string.modify_pwd_success));
                    
                    activity.finish();
                }
                else
                {
                    
                    CommonUtils.showToast(activity.getString(R.string.modify_pwd_fail));
                }
                break;
            
            default:
                break;
            }
        }
    }
}
