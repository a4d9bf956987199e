/*
 * Starts a voice call when a friend row is chosen. It stops early if no network is available, and
 * if the friend's id cannot be dialled it resets the slid-open row instead. Otherwise it opens the
 * calling screen, passing the friend's id as "userUri" and "2" as "callType".
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.main.view.OnItemChosenListener;

// starts a call to the chosen friend
final class FriendCallListener implements OnItemChosenListener
{
    final FriendActivity activity;

    FriendCallListener(FriendActivity friendActivity)
    {
        activity = friendActivity;
    }

    @Override
	public final void onItemChosen(AdapterView adapterview, int position)
    {
        if (!CommonUtils.checkNetworkAvailable()){
            return;
        }
        // The item is read from the chosen view's own adapter, so the position must index that
        // adapter.
        Adapter listAdapter = adapterview.getAdapter();
        UserInfo friend = (UserInfo)listAdapter.getItem(position);
        if(!CommonUtils.canDial(friend.getUserId())){
            activity.listView.resetSlidingItem();
            return;
        }

        Intent intent = new Intent(activity, CallingWaitingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userUri", friend.getUserId());
        bundle.putString("callType", "2");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
