/*
 * Handles messages for a HomeMemberActivity held weakly and matches them on familyUri. Codes 64
 * and 65 with arg1 200 or 202 finish the screen. Codes 55, 63 and 66 reload the members and redraw
 * the list.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *  the HomeMemberHandler.处理HomeMemberActivity中的消息<br> 
 */
public final class HomeMemberHandler extends Handler
{

    private WeakReference activityRef;

    public HomeMemberHandler(HomeMemberActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        HomeMemberActivity activity = (HomeMemberActivity) activityRef.get();
        if (activity != null)
        {
            switch (msg.what)
            {
	            case 65:
              case 64:
	                if ((msg.arg1 == 200) || (msg.arg1 == 202))
	                {
	                  if (activity.familyUri.equals(msg.obj))
	                  {
	                    activity.finish();
	                  }
	                }
	                return;
              case 55:
              case 63:
              case 66:
                if (activity.familyUri.equals(msg.obj))
                {
                	// The reload must come before notifyDataSetChanged so that the adapter redraws
                	// with the new members.
                	activity.loadMembers();
                	activity.memberAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }
}
