/*
 * Routes group-related messages to HomeActivity. Codes 60, 61, 63, 64 and 65 reload the groups
 * only when arg1 is 200 or 202, code 38 redraws the adapter, and anything else is ignored. The
 * activity is held weakly, so messages that arrive after it has been collected are dropped.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class HomeHandler extends Handler {

    private WeakReference activityRef;

    public HomeHandler(HomeActivity a) {
        super();
        activityRef = new WeakReference(a);
    }

    @Override
    public final void handleMessage(Message msg) {
        HomeActivity activity = (HomeActivity) activityRef.get();
        if(activity == null) {
            return;
        }
        switch(msg.what) {
            case 60:
            case 61:
            case 63:
            case 64:
            case 65:
                if(msg.arg1 == 200 || msg.arg1 == 202) {
                    activity.loadGroups();
                }
                break;

            case 38:
                activity.homeAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
