/*
 * Animation callback that, once the animation ends, hides the view it was built for and clears
 * that view's animation; the start and repeat callbacks do nothing.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class ViewAnimationEndListener implements Animation.AnimationListener {
    
    final FolderImageItemListener listener;
    private final View view;
    ViewAnimationEndListener(FolderImageItemListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {

        view.setVisibility(View.GONE);

        // Clearing detaches the finished animation from the view.
        view.clearAnimation();
    }
}
