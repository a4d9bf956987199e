/*
 * Routes asynchronous messages to a ChatDetailFriendActivity without keeping it alive. The
 * activity is held weakly, and a message is acted on only while the activity still exists and the
 * message names that activity's userId.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * the  ChatDetailFriendHandler.java mainly function:handle ChatDetailFriendActivity messages.<br>
 */
public final class ChatDetailFriendHandler extends Handler
{
    
    /**
     * Weak so that a queued message cannot keep a closed activity from being collected; get()
     * returns null once it has been.
     */
    private WeakReference activityRef;

    public ChatDetailFriendHandler(ChatDetailFriendActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        ChatDetailFriendActivity activity = (ChatDetailFriendActivity) activityRef.get();
        if (activity != null)
        {
            switch (paramMessage.what)
            {
                default:
                    return;
                case 12:
                case 13:
                    // Codes 12 and 13 both reload the user info, but only when obj is this
                    // activity's user.
                    if (activity.userId.equals((String) paramMessage.obj))
                    {
                    	activity.loadUserInfo();
                    }
                    return;
                case 54: 
                    // Code 54 closes the screen only when arg1 is 200 or 202 and obj matches
                    // userId; the null check runs before equals.
                    if ((paramMessage.obj != null) && ((paramMessage.arg1 == 200) || (paramMessage.arg1 == 202)) && (paramMessage.obj.equals(activity.userId)))
                    {
                        activity.finish();
                        return;
                    }
                    return;
            }
        }
    }
}
