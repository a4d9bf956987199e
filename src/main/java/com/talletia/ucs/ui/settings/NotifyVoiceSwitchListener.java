/*
 * Applies a click on the new-message sound switch to remindSoundSlip and saves the switch's
 * resulting state under "new_msg_notify_voice".
 */
package com.talletia.ucs.ui.settings;

import com.talletia.ucs.ui.common.view.CheckStateListener;

/**
 * 新消息是否开启声音提醒的开关监听器
 */
final class NotifyVoiceSwitchListener implements CheckStateListener
{
    final SettingsActivity settingsActivity;
    
    NotifyVoiceSwitchListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }
    
    @Override
    public final void setChecked(boolean isChecked)
    {
        settingsActivity.remindSoundSlip.setChecked(isChecked);
        // The value saved is read back from the switch, not taken from the argument, so the stored
        // preference always matches what the switch shows.
        settingsActivity.saveBooleanPreference("new_msg_notify_voice",
                settingsActivity.remindSoundSlip.isChecked());
    }
}
