/*
 * Runs once the app has stayed in the background past the delay UcsActivity.onStop scheduled. It
 * drops every IMS subscription, also unsubscribes the current group when the contact manager still
 * holds it, then clears the activity's pending-task reference.
 */
package com.talletia.ucs.ui.common;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;

final class BackgroundTimeoutTask implements Runnable
{
    final UcsActivity activity;

    BackgroundTimeoutTask(UcsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        ImsCommands.unsubscribeAll();
        if (ClientSession.groupId != null)
        {
            if (UCSApplication.getInstance().getSdkCore().getContactManager().contains(ClientSession.groupId))
            {
                ImsCommands.unsubscribe(ClientSession.groupId);
            }
        }
        // With the reference cleared, UcsActivity.onResume sees no pending task and resubscribes
        // instead of only cancelling.
        activity.backgroundTask = null;
    }
}
