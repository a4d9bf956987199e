/*
 * Uses single taps on the touch panel to fold away the guide activity's menus. An expanded menu is
 * collapsed first; otherwise any available menus are closed. Either case consumes the tap.
 */
package com.talletia.ucs.ui.main.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talletia.ucs.ui.main.GuideActivity;

final class TapGuideListener extends GestureDetector.SimpleOnGestureListener {
	final TouchPanel panel;

	TapGuideListener(TouchPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		GuideActivity activity = (GuideActivity) panel.getContext();
		/* 如果menu是展开状态，点击面板时收起menu */
		if (activity.isMenuSelected()) {
			activity.collapseMenu();
			return true;
		}
		if (activity.isMenuAvailable()) {
			activity.closeMenus();
			return true;
		}
		return super.onSingleTapUp(e);
	}
}
