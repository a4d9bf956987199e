/*
 * Message handler that refreshes a FriendTabBaseActivity's badges on message 37 or 38 and ignores
 * other codes; the activity is held weakly, so nothing happens once it has been collected.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FriendTabBaseHandler extends
    Handler {
    private WeakReference activityRef;

    public FriendTabBaseHandler(FriendTabBaseActivity frienddataactivity) {
        activityRef = new WeakReference(frienddataactivity);
    }

    @Override
    public final void handleMessage(Message msg) {
        FriendTabBaseActivity frienddataactivity = (FriendTabBaseActivity) activityRef.get();
        if (frienddataactivity == null) {
            return;
        }
        switch (msg.what) {
            default:
                return;

            case 37:
            case 38:
                frienddataactivity.refreshBadges();
                return;
        }
    }
}
