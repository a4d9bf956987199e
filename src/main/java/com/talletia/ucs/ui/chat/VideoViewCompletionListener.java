/*
 * Resets the video viewer when playback reaches its end. It swaps the playback widgets for the
 * thumbnail and play button, stops the activity's progress loop on its handler, zeroes the seek
 * bar and time text, and brings the controls back if they were hidden. Errors during this reset
 * are logged, not thrown.
 */
package com.talletia.ucs.ui.chat;

import android.media.MediaPlayer;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;

final class VideoViewCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoViewActivity activity;

	VideoViewCompletionListener(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	/**
	 * Returns the player to its idle layout: thumbnail and play button visible, progress widgets
	 * hidden, position reset to zero.
	 */
	public final void onCompletion(MediaPlayer arg0) {
		try {
			activity.videoThumbnail.setVisibility(View.VISIBLE);
			activity.playButton.setVisibility(View.VISIBLE);
			activity.basicLayout.setVisibility(View.VISIBLE);

			activity.currentTimeText.setVisibility(View.GONE);
			activity.seekBar.setVisibility(View.GONE);
			activity.bottomBarLayout.setVisibility(View.GONE);

			// The bottom button shows its play icon again.
			activity.bottomPlayButton.setBackgroundResource(R.drawable.btn_video_play);

			// Stops the periodic progress updates (what = -1) so they do not overwrite the reset
			// seek bar.
			activity.handler.removeMessages(-1);

			activity.seekBar.setProgress(0);
			// Zero milliseconds is formatted with the same separators used during playback, so the
			// label reads as the start time.
			activity.currentTimeText.setText(VideoViewActivity.formatDuration("\"", "'", 0));

			// 控制栏处于隐藏状态时重新显示
			if (activity.controlsState == 1) {
				activity.fadeInControls();
			}
		} catch (Exception e) {
			FileLogger.error(VideoViewActivity.LOG_TAG, "Exception " + e.getMessage());
		}
	}

}
