package com.talletia.ucs.ui.chat;

final class VideoControlRunnable implements Runnable {
	final ShareVideoViewActivity activity;

	VideoControlRunnable(ShareVideoViewActivity sharevideoviewactivity) {
		activity = sharevideoviewactivity;
	}

	@Override
	public final void run() {
		// Fits the layout to the prepared video and shows its duration, or the load warning.
		ShareVideoViewActivity.updateVideoLayout(activity);
	}
}
