/*
 * Mirrors a click on the collection-point reminder switch onto the settings screen's
 * collectionSlip and stores the choice in the user preferences under "collection_notify".
 */
package com.talletia.ucs.ui.settings;

import android.content.SharedPreferences;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.ui.common.view.CheckStateListener;

/**
 * 集合点进入/退出提醒的开关监听器
 */
final class CollectionNotifySwitchListener implements CheckStateListener
{
    final SettingsActivity settingsActivity;
    
    CollectionNotifySwitchListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }
    
    @Override
    public final void setChecked(boolean isChecked)
    {
        settingsActivity.collectionSlip.setChecked(isChecked);
        SharedPreferences.Editor notifyEditor = CommonUtils.getUserPreferences().edit();
        // The flag is stored as an int, not a boolean: 1 when checked and 2 when unchecked, so an
        // absent key matches neither state.
        notifyEditor.putInt("collection_notify", isChecked ? 1 : 2);
        notifyEditor.commit();
    }
}
