/*
 * Returns the video screen to its start state when playback ends. The thumbnail and center play
 * button come back, progress widgets are hidden and zeroed, and hidden controls are faded in
 * again.
 */
package com.talletia.ucs.ui.chat;

import android.media.MediaPlayer;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final ShareVideoViewActivity activity;

	VideoCompletionListener(ShareVideoViewActivity sharevideoviewactivity) {
		activity = sharevideoviewactivity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		try {
			// 显示缩略图
			activity.thumbnailView.setVisibility(View.VISIBLE);
			activity.centerPlayButton.setVisibility(View.VISIBLE);
			activity.basicLayout.setVisibility(View.VISIBLE);
			activity.currentTimeText.setVisibility(View.GONE);
			activity.seekBar.setVisibility(View.GONE);
			activity.bottomPlayButton.setVisibility(View.GONE);
			// The bottom button is set back to the play icon, ready for the next start.
			activity.bottomPlayButton.setBackgroundResource(R.drawable.btn_video_play);

			// 视频播放完毕后，播放条立马归零
			activity.progressHandler.removeMessages(-1);
			// Pending -1 ticks are removed first, so VideoPlayerHandler cannot overwrite the zero
			// with a late position.
			activity.seekBar.setProgress(0);

			activity.currentTimeText.setText(ShareVideoViewActivity
					.formatDuration("\"", "'", 0));

			// controls are hidden
			if (activity.controlsState == 1) {
				// VideoShowAnimationListener sets controlsState back to 0 when this fade-in ends.
				activity.fadeInControls();
			}
		} catch (Exception e) {
			// An exception is only logged, so any steps after the failing one are skipped.
			FileLogger.error(ShareVideoViewActivity.logTag, "Exception "
					+ e.getMessage());
		}
	}
}
