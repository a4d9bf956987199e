/*
 * Turns LoginManager replies into splash-screen actions on the main thread, holding the activity
 * weakly and dropping messages once it is collected. Message 84 records whether the account is
 * new, saves the account under shb_accout and starts LoginService. A later message 1 then either
 * sends user info or opens GuideActivity. Messages 23 and 24 also open GuideActivity, 24 only
 * after a toast, while message 0 and an arg1 of -1 on 84 end in the blocking error dialog.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.main.GuideActivity;

import java.lang.ref.WeakReference;

final class SplashHandler extends Handler {
    /**
     * Held weakly so that a pending message does not keep a destroyed SplashActivity in memory.
     */
    private WeakReference activityRef;

    public SplashHandler(SplashActivity splashactivity) {
        activityRef = new WeakReference(splashactivity);
    }

    @Override
    public final void handleMessage(Message message) {
        SplashActivity splashactivity = (SplashActivity) activityRef.get();
        if (splashactivity == null) {
            return;
        }
        switch (message.what) {
        // Each known arg1 picks the dialog text, and the dialog's OK button exits the app; unknown
        // arg1 values are ignored.
        case 0:
            switch (message.arg1) {
            case 1: // 域名错误
                splashactivity.showErrorDialog(splashactivity
                        .getString(R.string.hostname_error));
                return;

            case 2: /* 帐号不存在 */
                splashactivity.showErrorDialog(splashactivity
                        .getString(R.string.account_error));
                return;

            case 3:
                splashactivity.showErrorDialog(splashactivity
                        .getString(R.string.pwd_error));
                return;

            case 4:
                splashactivity.showErrorDialog(splashactivity
                        .getString(R.string.server_error));
                return;

            case 5:
                splashactivity.showErrorDialog(splashactivity
                        .getString(R.string.login_timeout));
                return;

            default:
                return;
            }

        case 7:
            // Only hides progress and sets ClientSession.userState to -1; the splash screen stays
            // open.
            splashactivity.progressBar.setVisibility(View.GONE);
            ClientSession.userState = -1;
            return;

        case 1:
            // isNewAccount comes from the earlier message 84. For a new account, the saved account
            // name is copied into the current user before ImsCommands.setUserInfo, and the screen
            // stays open.
            if (splashactivity.isNewAccount) {
                ClientSession.currentUser
                        .setUserName(splashactivity.lastLoginUser.getAccount());
                UserInfo user = ClientSession.currentUser;
                ImsCommands.setUserInfo();
            } else {
                splashactivity.progressBar.setVisibility(View.GONE);
                splashactivity.startActivity(new Intent(splashactivity,
                        GuideActivity.class));
                splashactivity.finish();
            }
            return;
        // Takes the same exit as the existing-account branch of message 1. Finishing the activity
        // keeps back navigation from returning here.
        case 23:
            splashactivity.progressBar.setVisibility(View.GONE);
            splashactivity.startActivity(new Intent(splashactivity,
                    GuideActivity.class));
            splashactivity.finish();
            break;

        case 24:
            // After the toast, the screen still continues to GuideActivity.
            CommonUtils.showToast(splashactivity.getResources().getString(
                    R.string.tip_getshouhubao_fail));
            splashactivity.progressBar.setVisibility(View.GONE);
            splashactivity.startActivity(new Intent(splashactivity,
                    GuideActivity.class));
            splashactivity.finish();
            break;

        case 84:
            // arg1: 0 新帐号, 1 已有帐号, -1 失败（obj 为提示信息）
            if (message.arg1 == 0 || message.arg1 == 1) {
                if (message.arg1 == 0) {
                    splashactivity.isNewAccount = true;
                } else {
                    splashactivity.isNewAccount = false;
                }
                // Storing the account here is what lets the next start-up skip login, as long as
                // the saved account matches and CommonUtils has a last login user.
                SharedPreferences shb_accout = PreferenceManager
                        .getDefaultSharedPreferences(UCSApplication
                                .getInstance());
                SharedPreferences.Editor e = shb_accout.edit();
                e.putString("shb_accout",
                        splashactivity.lastLoginUser.getAccount());
                e.commit();
                // LoginService takes its credentials from the message bundle keys videaccount and
                // password, not from the saved login.
                Intent login = new Intent(splashactivity, LoginService.class);
                login.putExtra("account",
                        message.getData().getString("videaccount"));
                login.putExtra("pwd",
                        message.getData().getString("password"));
                splashactivity.startService(login);
            } else if (message.arg1 == -1) {
                splashactivity.showErrorDialog(message.obj.toString());
            }
            return;

        default:
            return;
        }
    }
}
