/*
 * Tracks whether the sliding side panel is shut through the activity's menuReady flag: it becomes
 * true when the panel closes and false when it opens, and slide offsets in between are ignored.
 */
package com.talletia.ucs.ui.main;

import android.support.v4.widget.SlidingPaneLayout.PanelSlideListener;
import android.view.View;

final class GuidePanelListener implements PanelSlideListener {

    final GuideActivity activity;

    GuidePanelListener(GuideActivity activi) {
        super();
        activity = activi;
    }

    @Override
    public final void onPanelClosed(View view) {
        activity.menuReady = true;
    }

    @Override
    public final void onPanelOpened(View view) {
        activity.menuReady = false;
    }

    @Override
    public final void onPanelSlide(View view, float f) {
    }
}
