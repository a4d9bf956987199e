/*
 * Applies a click on the "find me by phone" switch to searchByPhoneSlip and saves the switch's
 * resulting state under "setting_search_by_phone".
 */
package com.talletia.ucs.ui.settings;

import com.talletia.ucs.ui.common.view.CheckStateListener;

/**
 * 开启通过手机搜索到我的功能的开关监听
 */
final class SearchByPhoneSwitchListener implements CheckStateListener
{
    final SettingsActivity settingsActivity;
    
    SearchByPhoneSwitchListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }
    
    @Override
    public final void setChecked(boolean flag)
    {
        settingsActivity.searchByPhoneSlip.setChecked(flag);
        // The value saved is read back from the switch, not taken from the argument, so the stored
        // preference always matches the displayed state.
        settingsActivity.saveBooleanPreference("setting_search_by_phone",
                settingsActivity.searchByPhoneSlip.isChecked());
    }
}
