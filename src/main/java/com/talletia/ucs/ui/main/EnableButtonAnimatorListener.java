/*
 * Re-enables the guide screen's menu button from onAnimationEnd, so the button can be tapped again
 * once the animation it is attached to finishes; the start, cancel and repeat callbacks do
 * nothing.
 */
package com.talletia.ucs.ui.main;

import com.nineoldandroids.animation.Animator;

final class EnableButtonAnimatorListener implements Animator.AnimatorListener {

    final GuideActivity activity;

    EnableButtonAnimatorListener(GuideActivity a) {
        super();
        activity = a;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.menuButton.setEnabled(true);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

}
