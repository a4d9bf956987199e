/*
 * Message handler for the video viewer. It drives the playback progress loop (what -1) and reacts
 * to the file download result (what 30005). The activity is held through a weak reference, so
 * messages that arrive after the activity is gone are dropped instead of keeping it alive.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;

import java.lang.ref.WeakReference;

public final class VideoViewPlayerHandler extends Handler {
	/**
	 * A queued message does not keep a finished activity in memory through this reference; get()
	 * returns null once the activity is collected.
	 */
	private WeakReference activityRef;

	public VideoViewPlayerHandler(VideoViewActivity videoViewActivity) {
		activityRef = new WeakReference(videoViewActivity);
	}

	public final void handleMessage(Message msg) {
		VideoViewActivity activity = (VideoViewActivity) activityRef.get();

		if (activity != null) {
			switch (msg.what) {
			// The progress loop reposts itself every 50 ms and stops by itself once playback stops
			// or pauses.
			case -1:
				if ((activity.mediaPlayer != null)
						&& activity.mediaPlayer.isPlaying() && !activity.paused) {

					activity.seekBar.setProgress(activity.mediaPlayer
							.getCurrentPosition());
					activity.currentTimeText.setText(VideoViewActivity.formatDuration("\"", "'",
							activity.mediaPlayer.getCurrentPosition()));

					// Example: at 50 ms per step, the bar and label update about 20 times a second
					// while playing.
					activity.handler.sendEmptyMessageDelayed(-1, 50);
				}
				break;

			// Download result: arg1 0 means success and plays the downloaded file; -1 shows the
			// failure layout.
			case 30005:
				switch (msg.arg1) {
				case 0:
					FileLogger.debug(VideoViewActivity.LOG_TAG, "ISPACE_DOWNLOAD_LINK SUCCESS");

					// filePath is set before initViews runs, so the views are built against the
					// downloaded file.
					activity.filePath = activity.message.getFileInfo()
							.getFilePath();

					activity.initViews();
					break;
				case -1:
					activity.progressLayout.setVisibility(View.GONE);
					activity.findViewById(R.id.downloadFailedLayout)
							.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				break;
			}
		}
	}
}
