/*
 * Applies a click on the new-message vibration switch to remindShakeSlip and saves the switch's
 * resulting state under "new_msg_notify_shake".
 */
package com.talletia.ucs.ui.settings;

import com.talletia.ucs.ui.common.view.CheckStateListener;

/**
 * 新消息是否开启震动提醒的开关监听器
 */
final class NotifyShakeSwitchListener implements CheckStateListener
{
    final SettingsActivity settingsActivity;
    
    NotifyShakeSwitchListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }
    
    @Override
    public final void setChecked(boolean isChecked)
    {
        settingsActivity.remindShakeSlip.setChecked(isChecked);
        // The value saved is read back from the switch, not taken from the argument, so the stored
        // preference always matches what the switch shows.
        settingsActivity.saveBooleanPreference("new_msg_notify_shake",
                settingsActivity.remindShakeSlip.isChecked());
    }
}
