/*
 * Reacts to the new-message master switch. It sets the switch, saves the choice under
 * new_msg_notify, enables or disables the reminder options, and shows or hides the sound and
 * vibration rows and their divider lines to match.
 */
package com.talletia.ucs.ui.settings;

import android.view.View;

import com.talletia.ucs.ui.common.view.CheckStateListener;

/**
 * 新消息提醒总开关的监听器，关闭时同时隐藏并禁用声音和震动开关
 */
final class NewMsgNotifyListener implements CheckStateListener
{
    final SettingsActivity settingsActivity;
    
    NewMsgNotifyListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }
    
    @Override
    public final void setChecked(boolean isChecked)
    {
        settingsActivity.newMsgNotifySlip.setChecked(isChecked);
        // The value saved is the one read back from the switch after setting it, so the stored
        // value matches what is displayed.
        settingsActivity.saveBooleanPreference("new_msg_notify",
                settingsActivity.newMsgNotifySlip.isChecked());
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        settingsActivity.setRemindEnabled(isChecked);
        settingsActivity.soundLayout.setVisibility(visibility);
        settingsActivity.shakeLayout.setVisibility(visibility);
        settingsActivity.soundBottomLine.setVisibility(visibility);
        settingsActivity.newMsgBottomLine.setVisibility(visibility);
    }
}
