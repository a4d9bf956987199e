/*
 * Task that fades out the video player's controls by calling the activity's fadeOutControls.
 */
package com.talletia.ucs.ui.chat;

final class VideoPlayRunnable implements Runnable {
	final ShareVideoViewActivity activity;

	VideoPlayRunnable(ShareVideoViewActivity sharevideoviewactivity) {
		activity = sharevideoviewactivity;
	}

	@Override
	public final void run() {
		activity.fadeOutControls();
	}
}
