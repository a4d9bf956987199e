package com.talletia.ucs.sdk.callback;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;

import java.util.Iterator;

/**
 * Asks the server for the history of every group the user belongs to; each group's new messages
 * are stored and broadcast as message 35.
 */
final class GroupHistoryRefresher
{
    final void refresh(String userId)
    {
        Iterator iterator = UCSApplication.getInstance().getSdkHelper().listGroupInfos(userId).iterator();
        while (iterator.hasNext())
        {
            ImsCommands.getGroupHistory(((GroupInfo) iterator.next()).getGroupId());
        }
    }
}
