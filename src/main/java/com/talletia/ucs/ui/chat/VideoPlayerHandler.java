/*
 * Main-thread handler for the video screen, holding the activity weakly and dropping messages once
 * it is gone. Message -1 drives the seek bar and time label while playing. Message 30005 reports
 * the download link result.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;

import java.lang.ref.WeakReference;

public final class VideoPlayerHandler extends Handler {

	private WeakReference activityRef = null;

	public VideoPlayerHandler(ShareVideoViewActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		ShareVideoViewActivity activity = (ShareVideoViewActivity) activityRef
				.get();
		if (null == activity) {
			return;
		}
		switch (msg.what) {
		// refresh playback progress
		case -1:
			// The loop stops itself when there is no player, playback is not running, or paused is
			// set. Something else must send -1 to restart it, as VideoSeekBarListener does.
			if (activity.mediaPlayer != null
					&& activity.mediaPlayer.isPlaying() && !activity.paused) {
				activity.seekBar.setProgress(activity.mediaPlayer
						.getCurrentPosition());
				activity.currentTimeText.setText(ShareVideoViewActivity
						.formatDuration("\"", "'",
								activity.mediaPlayer.getCurrentPosition()));
				// Re-posting every 50 ms refreshes about 20 times a second.
				activity.progressHandler.sendEmptyMessageDelayed(-1, 50);
			}
			break;
		// ISPACE download link result
		case 30005:
			switch (msg.arg1) {
			case 0:
				FileLogger.debug(ShareVideoViewActivity.logTag,
						"ISPACE_DOWNLOAD_LINK SUCCESS");
				// On success the path is taken from the message's file info before initWidgets
				// runs, so initWidgets sees the new path.
				activity.videoPath = activity.message.getFileInfo().getFilePath();
				activity.initWidgets();
				break;
			case -1:
				// On failure the loading layout is replaced by the download failure layout.
				activity.progressBarLayout.setVisibility(View.GONE);
				activity.findViewById(R.id.downloadFailedLayout)
						.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
