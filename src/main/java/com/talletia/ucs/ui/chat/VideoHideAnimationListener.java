/*
 * Finishes hiding the video player's controls. When the fade-out animation ends, both bars are
 * removed from layout and controlsState becomes 1, which VideoCompletionListener checks to fade
 * them in again.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class VideoHideAnimationListener implements Animation.AnimationListener {
	final ShareVideoViewActivity activity;

	VideoHideAnimationListener(ShareVideoViewActivity sharevideoviewactivity) {
		activity = sharevideoviewactivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.bottomBarLayout.setVisibility(View.GONE);
		activity.topBarLayout.setVisibility(View.GONE);
		// controls hidden
		activity.controlsState = 1;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
