/*
 * When the animation of a menu view ends, resets that view's rotation and posts a MenuAnimRunnable
 * on the activity's UI handler to slide the matching button out.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

final class MenuAnimatorListener implements Animator.AnimatorListener {

    final GuideActivity activity;

    private final View menuView;

    private final ViewPropertyAnimator animator;

    MenuAnimatorListener(GuideActivity activi, View view, ViewPropertyAnimator animator1) {
        super();
        activity = activi;
        menuView = view;
        animator = animator1;
    }

    @Override
    public final void onAnimationStart(Animator animator1) {
    }

    @Override
    public final void onAnimationEnd(Animator animator1) {
        menuView.setRotation(0.0F);
        // Clearing the listener stops this callback from firing again for later animations started
        // on the same ViewPropertyAnimator.
        animator.setListener((Animator.AnimatorListener) null);

        // Posting defers the slide until after this callback has returned.
        activity.uiHandler.post(new MenuAnimRunnable(this, menuView));
        animator.cancel();
    }

    @Override
    public final void onAnimationCancel(Animator animator1) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator1) {
    }
}
