package com.talletia.ucs.ui.main;

/**
 * Re-enables the menu button when the animation ends, so it cannot be pressed again mid-animation.
 */
final class EnableButtonAnimatorListener implements com.a.a.b {

    final GuideActivity activity;

    EnableButtonAnimatorListener(GuideActivity a) {
        super();
        activity = a;
    }

    @Override
    public final void a(com.a.a.a animator) {
    }

    @Override
    public final void b(com.a.a.a animator) {
        activity.menuButton.setEnabled(true);
    }

    @Override
    public final void c(com.a.a.a animator) {
    }

    @Override
    public final void d(com.a.a.a animator) {
    }

}
