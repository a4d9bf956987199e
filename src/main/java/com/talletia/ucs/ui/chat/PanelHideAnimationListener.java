/*
 * Finishes hiding the video player's control bars when the hide animation ends. The top bar is
 * always hidden and the bottom bar only while the media player is playing. Both animations are
 * cleared and controlsState becomes 1.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class PanelHideAnimationListener implements Animation.AnimationListener{
	final VideoViewActivity activity;
	
	PanelHideAnimationListener(VideoViewActivity videoViewActivity){
		activity = videoViewActivity;
	}

	public final void onAnimationEnd(Animation animation) {
		activity.topBarLayout.setVisibility(View.GONE);
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
        	activity.bottomBarLayout.setVisibility(View.GONE);
        }
        activity.bottomBarLayout.clearAnimation();
        activity.topBarLayout.clearAnimation();
        activity.controlsState = 1;
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

}
