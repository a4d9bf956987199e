/*
 * Routes friend list messages to the friend activity on the main thread. Codes 11 and 12 schedule
 * a single code 14 one second later, 14 reloads and redraws, 13 replaces one friend's info, and
 * 53, 54 and 3001 reload at once.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.lang.ref.WeakReference;

// activity internal handler
final class FriendHandler extends Handler
{
    /**
     * The field is static, so each new FriendHandler replaces the activity reference used by every
     * instance.
     */
    private static WeakReference activityRef;

    public FriendHandler(FriendActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    @Override
	public final void handleMessage(Message msg)
    {
        FriendActivity activity = (FriendActivity)activityRef.get();
        if (activity == null)
        {
            return;
        }
        // update friend list
        switch (msg.what)
        {
            case 11:
            case 12:
                Message tempMsg = Message.obtain();
                tempMsg.what = 14;
                // Pending 14s are removed before the new one is sent, so a burst collapses into
                // one reload; for example, three 11/12 messages within a second give a single
                // reload one second after the last.
                activity.handler.removeMessages(14);
                activity.handler.sendMessageDelayed(tempMsg, 1000);
                break;

            case 13:
                // update user info if needed
                for (int i = 0; i < activity.friends.size(); i++)
                {
                    UserInfo info = (UserInfo)activity.friends.get(i);
                    // msg.obj is compared to each friend's id, and only the first match is
                    // replaced and redrawn.
                    if (info.getUserId().equals(msg.obj))
                    {
                    	activity.friends.set(i, activity.dataManager.getUserInfoManager().getUserInfo(info.getUserId()));
                    	activity.adapter.notifyDataSetChanged();
                		break;
                    }
                }
                break;

            case 53:
            case 54:
            case 3001:
                activity.loadFriends();
                activity.adapter.notifyDataSetChanged();
                break;

            case 14:
                // There is no break here: after the reload, control falls through into code 37's
                // redraw.
                activity.loadFriends();
            case 37:
                activity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
