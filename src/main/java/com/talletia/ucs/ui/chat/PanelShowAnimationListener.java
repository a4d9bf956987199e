/*
 * Finishes showing the video player's control bars when the show animation ends. The top bar is
 * made visible and the bottom bar only during playback. Both animations are cleared and
 * controlsState is set to 0.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class PanelShowAnimationListener implements Animation.AnimationListener {
	final VideoViewActivity activity;

	PanelShowAnimationListener(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	public final void onAnimationEnd(Animation animation) {
		activity.topBarLayout.setVisibility(View.VISIBLE);
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.bottomBarLayout.setVisibility(View.VISIBLE);
		}
		activity.bottomBarLayout.clearAnimation();
		activity.topBarLayout.clearAnimation();
		activity.controlsState = 0;
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

}
