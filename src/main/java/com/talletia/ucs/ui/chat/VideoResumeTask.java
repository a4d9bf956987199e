/*
 * Wraps a call to VideoViewActivity.updateVideoLayout so it can be posted as a Runnable.
 */
package com.talletia.ucs.ui.chat;

final class VideoResumeTask implements Runnable {
	final VideoViewActivity activity;
	
	VideoResumeTask(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	public final void run() {
		VideoViewActivity.updateVideoLayout(activity);
	}
}
