package com.talletia.ucs.ui.main;

import android.view.View;

import com.a.c.a_2;

/**
 * When one bottom-menu rotation ends, resets it, detaches this listener and starts the next button
 * on the UI thread.
 */
final class MenuAnimatorListener implements com.a.a.b {

    final GuideActivity activity;

    private final View menuView;

    private final a_2 animator;

    MenuAnimatorListener(GuideActivity activi, View view, a_2 animator1) {
        super();
        activity = activi;
        menuView = view;
        animator = animator1;
    }

    @Override
    public final void a(com.a.a.a animator1) {
    }

    @Override
    public final void b(com.a.a.a animator1) {
        menuView.setRotation(0.0F);
        // Detached before restarting so this listener does not fire again for the same animator.
        animator.a((com.a.a.b) null);

        activity.uiHandler.post(new MenuAnimRunnable(this, menuView));
        animator.b();
    }

    @Override
    public final void c(com.a.a.a animator1) {
    }

    @Override
    public final void d(com.a.a.a animator1) {
    }
}
