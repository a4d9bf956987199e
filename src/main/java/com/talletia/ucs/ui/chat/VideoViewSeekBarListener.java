/*
 * Lets the user seek the video by dragging. The progress loop stops while the thumb is held, the
 * chosen position is kept in the activity's unusedCounter and shown as a time, and on release the
 * player seeks there and the loop starts again.
 */
package com.talletia.ucs.ui.chat;

import android.widget.SeekBar;

import com.talletia.ucs.log.FileLogger;

final class VideoViewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoViewActivity activity;

	VideoViewSeekBarListener(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	/**
	 * Only user drags (arg2 true) are recorded; progress set by code is ignored. unusedCounter
	 * keeps the target position in ms.
	 */
	public final void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		if (arg2) {
			activity.unusedCounter = arg1;

			activity.currentTimeText.setText(VideoViewActivity.formatDuration("\"", "'", arg1));
		}
	}

	/**
	 * Progress updates pause while dragging so they do not move the thumb under the finger.
	 */
	public final void onStartTrackingTouch(SeekBar seekBar) {
		activity.handler.removeMessages(-1);
	}

	/**
	 * The seek happens once on release, then the update loop restarts.
	 */
	public final void onStopTrackingTouch(SeekBar seekBar) {
		FileLogger.debug(VideoViewActivity.LOG_TAG, "seekTo =" + activity.unusedCounter);

		activity.mediaPlayer.seekTo(activity.unusedCounter);

		// Sending -1 with no delay restarts the loop at once; the handler reposts it only while
		// the player is playing and not paused.
		activity.handler.sendEmptyMessage(-1);
	}

}
