/*
 * Removes one contact row from the guide screen when the delete button of the long-press popup is
 * tapped. The user or group record behind the row gets its last refresh time set to 0 and is
 * written back through the activity's data store. The entry is then dropped from the in-memory
 * list, the adapter is redrawn and the list view is resized, and only after that is the popup
 * dismissed.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;

final class DeleteConfirmListener implements android.view.View.OnClickListener {

    final GuideItemLongClickListener owner;

    private final int position;

    private final BottomMenuDialog dialog;

    DeleteConfirmListener(GuideItemLongClickListener a, int i, BottomMenuDialog b) {
        super();
        owner = a;
        position = i;
        dialog = b;
    }

    @Override
    public final void onClick(View view) {
        // position already includes the one-row shift applied by GuideItemLongClickListener, so it
        // indexes the adapter directly.
        ContactEntry entry = (ContactEntry) owner.activity.contactAdapter.getItem(position);
        if (entry.isUser) {
            UserInfo user = owner.activity.userSession.getUserInfoManager().getUserInfo(entry.id);
            user.setLastRefreshTime(0L);
            owner.activity.dataStore.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());
        } else {
            GroupInfo group = owner.activity.userSession.getContactManager().getGroup(entry.id);
            group.setLastRefreshTime(0L);
            owner.activity.dataStore.updateGroupInfo(group.getGroupId(), group.getOwnerId(), group.toContentValues());
        }

        owner.activity.contactItems.remove(entry);
        owner.activity.contactAdapter.notifyDataSetChanged();

        // An empty list wraps its content in height (-2), while a non-empty one fills its parent
        // (-1); the width always fills the parent.
        if(owner.activity.contactItems.isEmpty()) {
            owner.activity.listView
                    .setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -2));
        } else {
            owner.activity.listView
                    .setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -1));
        }

        dialog.dismiss();
    }
}
