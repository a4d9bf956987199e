/*
 * Runs when the logout confirmation is accepted: it sends a LOGOUT text message, shows the
 * settings screen's progress dialog, sets the session state to 4, asks the server to log out and
 * starts the logout timer.
 */
package com.talletia.ucs.ui.settings;

import android.content.DialogInterface;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.ims.LoginManager;
import com.talletia.ucs.sdk.session.ClientSession;

/**
 * 退出确认框监听
 */

final class LogoutDialogListener implements android.content.DialogInterface.OnClickListener
{
    final SettingsActivity settingsActivity;
    
    LogoutDialogListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        CommonUtils.sendTextMessage("LOGOUT");
        
        settingsActivity.progressDialog.setMessage(settingsActivity.getString(R.string.exit_account));
        settingsActivity.progressDialog.show();
        
        // The state is set before the server request goes out, so any code that reads
        // ClientSession.userState during logout already sees 4.
        ClientSession.userState = 4;
        LoginManager.userLogoutServer();
        LoginManager.getLoginCallback().startLogoutTimer();
    }
}
