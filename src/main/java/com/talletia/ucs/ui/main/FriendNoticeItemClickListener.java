/*
 * Opens the screen for a tapped friend notice. A status of 1 or lower opens the invitation with
 * its request id; any higher status opens the sender's user info with their id and name.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.info.ImUserInfoActivity;
import com.talletia.ucs.ui.pop.InvitedAddFriendActivity;

// opens the invitation or the user info for a friend notice
final class FriendNoticeItemClickListener implements AdapterView.OnItemClickListener
{
    final FriendNoticeActivity activity;

    FriendNoticeItemClickListener(FriendNoticeActivity friendNoticeActivity)
    {
        activity = friendNoticeActivity;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The item is read from the activity's notice adapter rather than from the AdapterView, so
        // the position must match that adapter's order.
        GroupJoinRequest notice = (GroupJoinRequest)activity.noticeAdapter.getItem(position);
        Intent intent = new Intent();
        // For example, status 0 or 1 opens InvitedAddFriendActivity, and status 2 opens
        // ImUserInfoActivity.
        if (notice.getStatus() <= 1)
        {
        	intent.setClass(activity, InvitedAddFriendActivity.class);
            intent.putExtra("inviteId", notice.getRequestId());
        }
        else
        {
            intent.setClass(activity, ImUserInfoActivity.class);
            intent.putExtra("imUserUri", notice.getUserId());
        	intent.putExtra("imUserName", notice.getUserName());
        }
        activity.startActivity(intent);
    }
}
