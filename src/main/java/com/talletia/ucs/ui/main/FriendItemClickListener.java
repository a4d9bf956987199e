/*
 * Opens a screen for the tapped friend row, started from the parent activity. A user id of "-1"
 * opens the friend notice screen, "-2" opens friend search, and any other id opens a dialogue with
 * that user, passed under "DialogueURI".
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;

// opens the notice, search or dialogue screen for a friend list item
final class FriendItemClickListener implements AdapterView.OnItemClickListener
{
    final FriendActivity activity;

    FriendItemClickListener(FriendActivity friendActivity)
    {
        activity = friendActivity;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        Adapter listadapter = (Adapter)adapterview.getAdapter();
        UserInfo friend = (UserInfo)listadapter.getItem(position);
        // A null item is ignored, and no screen opens.
        if(friend != null){
            Intent addIntent = new Intent();
            if(friend.getUserId().equals("-1")){
                addIntent.setClass(activity.getParent(), FriendNoticeActivity.class);
            }else if(friend.getUserId().equals("-2")){
                addIntent.setClass(activity.getParent(), SearchFriendActivity.class);
            }else{
                addIntent.putExtra("DialogueURI", friend.getUserId());
                addIntent.setClass(activity.getParent(), DialogueActivity.class);
            }
            // Both the intent's class context and this start call use getParent, so the activity
            // must be hosted in a parent.
            activity.getParent().startActivity(addIntent);
        }
    }
}
