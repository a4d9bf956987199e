/*
 * Deletes one friend request chosen from the bottom menu. It closes the dialog, removes the
 * request by its id from the presence manager and from the notice service, drops it from the
 * activity's notice list, and then redraws. The list removal must come before notifyDataSetChanged
 * for the row to disappear.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;

// deletes the chosen notice
final class DeleteFriendListener implements View.OnClickListener
{
    final FriendNoticeActivity activity;
    private final BottomMenuDialog dialog;
    private final GroupJoinRequest friend;

    DeleteFriendListener(FriendNoticeActivity friendNoticeActivity, BottomMenuDialog dialog, GroupJoinRequest friend)
    {
        activity = friendNoticeActivity;
        this.dialog = dialog;
        this.friend = friend;
    }

    @Override
	public final void onClick(View view)
    {
        dialog.dismiss();
        activity.dataManager.getPresenceManager().removeRequest(friend.getRequestId());
        activity.noticeService.deleteNewInvite(friend.getRequestId());
        activity.notices.remove(friend);
        activity.noticeAdapter.notifyDataSetChanged();
    }
};
