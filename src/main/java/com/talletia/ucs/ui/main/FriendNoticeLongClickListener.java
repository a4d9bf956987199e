/*
 * On a long press, takes the friend notice from the pressed row's tag and shows the delete dialog
 * for it. Returning true marks the long press as handled.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;

// long click listener for friend notices
final class FriendNoticeLongClickListener implements AdapterView.OnItemLongClickListener{

    final FriendNoticeActivity activity;

    FriendNoticeLongClickListener(FriendNoticeActivity friendNoticeActivity){
        activity = friendNoticeActivity;
    }

    @Override
	public final boolean onItemLongClick(AdapterView adapterview, View view, int position, long id){
        // The row view's tag must hold a GroupJoinRequest, or this cast throws.
        GroupJoinRequest notice = (GroupJoinRequest)view.getTag();
        FriendNoticeActivity.showDeleteDialog(activity, notice);
        return true;
    }
}
