/*
 * Persists the group notification switch: each check change writes 1 or 0 into the activity's
 * groupInfo and then saves the whole record through dataManager, keyed by group id and owner id.
 */
package com.talletia.ucs.ui.info;

import com.talletia.ucs.ui.common.view.CheckStateListener;

/**
 * the GroupOptionListener.群选项通知的监听实现类<br>
 */
final class GroupOptionListener implements CheckStateListener
{
    final ChatDetailGroupActivity activity;

    GroupOptionListener(ChatDetailGroupActivity paramChatDetailGroupActivity)
    {
        this.activity = paramChatDetailGroupActivity;
    }

    @Override
    public final void setChecked(boolean bool)
    {
        activity.groupInfo.setIsNotify(bool ? 1 : 0);
        activity.dataManager.updateGroupInfo(activity.groupInfo.getGroupId(), activity.groupInfo.getOwnerId(), activity.groupInfo.toContentValues());
    }
}
