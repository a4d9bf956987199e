/*
 * Lets the user scrub the video. While the thumb is held, the -1 progress ticks stop and the time
 * label follows the drag. On release, the player seeks to the chosen position and ticks resume.
 */
package com.talletia.ucs.ui.chat;

import android.widget.SeekBar;

import com.talletia.ucs.log.FileLogger;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ShareVideoViewActivity activity;

	VideoSeekBarListener(ShareVideoViewActivity sharevideoviewactivity) {
		activity = sharevideoviewactivity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are stored. Calls caused by the handler's setProgress have fromUser
		// false and are ignored.
		if (fromUser) {
			activity.playState = progress;
			activity.currentTimeText.setText(ShareVideoViewActivity
					.formatDuration("\"", "'", progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Stopping the ticks keeps them from moving the thumb under the user's finger.
		activity.progressHandler.removeMessages(-1);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		FileLogger.debug(ShareVideoViewActivity.logTag, "seekTo ="
				+ activity.playState);
		// playState is in milliseconds, since the bar's progress is set from getCurrentPosition.
		activity.mediaPlayer.seekTo(activity.playState);
		// resume progress updates
		activity.progressHandler.sendEmptyMessage(-1);
	}
}
