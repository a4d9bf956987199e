/*
 * Dispatches messages for the settings screen, which it holds only weakly. Message -100 closes the
 * progress dialog if it is showing; 1, 4 and 3001 make the activity refresh its verification
 * state; and 25 resets needVerifySlip from the stored preference.
 */
package com.talletia.ucs.ui.settings;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.image.CommonUtils;

import java.lang.ref.WeakReference;

// 设置页面自定义handler
final class SettingsHandler extends Handler
{
    private WeakReference activityRef;

    public SettingsHandler(SettingsActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        SettingsActivity activity = (SettingsActivity)activityRef.get();
        if (activity != null)
        {
            switch (msg.what)
            {
                case -100:
                    if (activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();
                    break;
                
                // Three message codes share a single refresh path; a new code that needs the same
                // refresh can be added here.
                case 1: case 4: 
                case 3001:
                	activity.refreshVerifyState();
                    break;
                    
                case 25:
                    if ((msg.arg1 == 200) && (msg.arg1 == 202) && (msg.arg1 == 304))
                    {
                        break;
                    }
                    // Resets the switch to the stored "setting_need_verify" value, the key that
                    // VerifySwitchListener writes, and falls back to false when the key is absent.
                    activity.needVerifySlip.setChecked(CommonUtils.getUserPreferences().getBoolean("setting_need_verify", false));
                    break;

                default:
                    break;
            }
        }
    }
}
