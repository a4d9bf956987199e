/*
 * Completes showing the video player's controls. When the fade-in animation ends, both bars become
 * visible and controlsState returns to 0, so VideoCompletionListener will not fade them in again.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class VideoShowAnimationListener implements Animation.AnimationListener {
	final ShareVideoViewActivity activity;

	VideoShowAnimationListener(ShareVideoViewActivity sharevideoviewactivity) {
		activity = sharevideoviewactivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The bars become visible only at the end of the animation, not when it starts.
		activity.bottomBarLayout.setVisibility(View.VISIBLE);
		activity.topBarLayout.setVisibility(View.VISIBLE);
		// controls visible
		activity.controlsState = 0;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
