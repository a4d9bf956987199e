/*
 * Saves a friend's notify switch. On each toggle it loads that user's record from the engine's
 * user-info manager, sets the notify flag to 1 or 0, and writes the whole record back through the
 * data manager, keyed by user id and owner id.
 */
package com.talletia.ucs.ui.info;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.CheckStateListener;

final class FriendSettingListener implements CheckStateListener {

    final ChatDetailFriendActivity activity;

    FriendSettingListener(ChatDetailFriendActivity activity){
        this.activity = activity;
    }

    @Override
    public final void setChecked(boolean isChecked) {
        UserInfo info = this.activity.sdkEngine.getUserInfoManager().getUserInfo(this.activity.userId);
        info.setIsNotify(isChecked ? 1 : 0);
        this.activity.dataManager.updateUserInfo(info.getUserId(), info.getOwnerId(), info.toContentValues());
    }
}
