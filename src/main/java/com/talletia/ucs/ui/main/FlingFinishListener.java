/*
 * Gesture listener that closes a FriendTabBaseActivity on a rightward fling and hands every other
 * gesture to the default handling.
 */
package com.talletia.ucs.ui.main;

import android.view.MotionEvent;

import com.talletia.ucs.image.CommonUtils;

final class FlingFinishListener extends
    android.view.GestureDetector.SimpleOnGestureListener {

    final FriendTabBaseActivity activity;

    FlingFinishListener(FriendTabBaseActivity frienddataactivity) {
        activity = frienddataactivity;
    }

    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
        float f, float f1) {
        float f2 = motionevent1.getX() - motionevent.getX();
        // All three tests must hold: the fling is more horizontal than vertical, the finger ended
        // more than dpToPx(100) right of its down point, and X velocity exceeds 600 px/s; e.g. vx
        // 800 and vy 300 over that distance closes, while vx -800 is passed on.
        if (Math.abs(f1) < Math.abs(f) && f2 > (float) CommonUtils.dpToPx(activity, 100F)
            && f > 600F) {
            activity.finish();
            return true;
        } else {
            return super.onFling(motionevent, motionevent1, f, f1);
        }
    }
}
