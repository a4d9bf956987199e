/*
 * Starts the slide-out of one bottom-menu button through GuideActivity.slideButtonOut, choosing
 * the button from the id of the view whose animation just ended. The video id slides the
 * collection button, the collection id the call button, the call id the video button, and the
 * share id the share button itself. Each target offset lies at distance menuRadius from the
 * origin, and ids not listed do nothing.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.seeyou.mobile.embed.R;

final class MenuAnimRunnable implements Runnable {

    final MenuAnimatorListener owner;

    private final View view;

    MenuAnimRunnable(MenuAnimatorListener a, View view1) {
        super();
        owner = a;
        view = view1;
    }

    @Override
    public final void run() {
        switch (view.getId()) {
            case R.id.guide_bottom_menu_video:
                owner.activity.collectionButton.clearAnimation();
                GuideActivity.slideButtonOut(owner.activity, owner.activity.collectionButton, -GuideActivity.menuRadius, 0);
                return;

            case R.id.guide_bottom_menu_collection:
                owner.activity.callButton.clearAnimation();
                // With menuRadius 200 this gives (-100, 173), since the square root of 30000 is
                // truncated to 173.
                GuideActivity.slideButtonOut(owner.activity, owner.activity.callButton, -GuideActivity.menuRadius / 2, (int) Math
                        .sqrt(GuideActivity.menuRadius * GuideActivity.menuRadius * 3 / 4));
                return;

            case R.id.guide_bottom_menu_call:
                owner.activity.videoButton.clearAnimation();
                GuideActivity.slideButtonOut(owner.activity, owner.activity.videoButton, 0, GuideActivity.menuRadius);
                return;

            case R.id.guide_bottom_menu_share:
                owner.activity.shareButton.clearAnimation();

                GuideActivity.slideButtonOut(owner.activity, owner.activity.shareButton, -(int) Math.sqrt((GuideActivity.menuRadius
                        * GuideActivity.menuRadius * 3) / 4), GuideActivity.menuRadius / 2);
                return;
        }
    }
}
