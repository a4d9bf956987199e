/*
 * Message handler for FriendNoticeActivity that holds it only through a weak reference, so
 * messages arriving after the activity is collected are dropped.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FriendNoticeHandler extends
    Handler {
    private WeakReference activityRef;

    public FriendNoticeHandler(FriendNoticeActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        FriendNoticeActivity activity = (FriendNoticeActivity) activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                default:
                    return;

                // 13 only redraws the list, 37 reloads the notices and then redraws, and other
                // codes are ignored.
                case 13:
                    activity.noticeAdapter.notifyDataSetChanged();
                    return;

                case 37:
                    activity.loadNotices();
                    break;
            }
            activity.noticeAdapter.notifyDataSetChanged();
        }
    }
}
