package com.talletia.ucs.ui.chat;

final class VideoControlRunnable implements Runnable {
	final ShareVideoViewActivity activity;

	VideoControlRunnable(ShareVideoViewActivity sharevideoviewactivity) {
		activity = sharevideoviewactivity;
	}

	@Override
	public final void run() {
		// Hides the playback controls when run.
		activity.hidePlayControls();
	}
}
