/*
 * Sends a fast leftward swipe on the slide panel to the friend tab screen. If the guide activity
 * has menus open, the fling only closes them instead. Both casts require the panel's context to be
 * a GuideActivity.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.ui.main.FriendTabBaseActivity;
import com.talletia.ucs.ui.main.GuideActivity;

final class FlingToFriendListener extends GestureDetector.SimpleOnGestureListener {
	final TouchSlidePanel panel;

	FlingToFriendListener(TouchSlidePanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onFling(MotionEvent event, MotionEvent event2,
			float velocityX, float velocityY) {
		final GuideActivity activity = (GuideActivity) panel.getContext();
		if (activity.isMenuAvailable()) {
			((GuideActivity) panel.getContext()).closeMenus();
			return true;
		}
		// Negative when the finger moved left. For example, going from x=500 to x=200 gives -300
		// pixels.
		float sub = event2.getX() - event.getX();
		// All conditions must hold: the motion is mostly horizontal, it covers more than 100dp
		// leftward, and its leftward speed is above 600 pixels per second.
		if (Math.abs(velocityY) < Math.abs(velocityX)
				&& sub < -CommonUtils.dpToPx(activity, 100.0F)
				&& velocityX < -600.0F
				&& !activity.isMenuAvailable()) {
			panel.getContext()
					.startActivity(
							new Intent(panel.getContext(),
									FriendTabBaseActivity.class));
			return true;
		}
		return super.onFling(event, event2, velocityX, velocityY);
	}
}
