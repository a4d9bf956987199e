/*
 * Applies a click on the friend-verification switch only while the network is available. It sets
 * needVerifySlip, saves its state under "setting_need_verify" and sends the new setting through
 * ImsCommands.setVerifyRequired.
 */
package com.talletia.ucs.ui.settings;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.ui.common.view.CheckStateListener;

/**
 * 开启验证开关监听
 */
final class VerifySwitchListener implements CheckStateListener
{
    final SettingsActivity settingsActivity;
    
    VerifySwitchListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }
    
    @Override
    public final void setChecked(boolean flag)
    {
        // Without a network this method changes nothing, so the switch, the stored preference and
        // the server setting keep their previous value together.
        if (CommonUtils.checkNetworkAvailable())
        {
            settingsActivity.needVerifySlip.setChecked(flag);
            settingsActivity.saveBooleanPreference("setting_need_verify",
                    settingsActivity.needVerifySlip.isChecked());

            // The server is told after the local save and reads the switch's state, so all three
            // agree.
            ImsCommands.setVerifyRequired(settingsActivity.needVerifySlip.isChecked());
        }
    }
}
