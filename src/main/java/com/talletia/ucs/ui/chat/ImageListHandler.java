/*
 * Main-thread handler for the image viewer. Message IMG_LOAD_DONE carries the bitmap decoded by
 * ImageLoadTask, and message 30005 reports the download link result. On success it starts the
 * image download; on failure it shows the failure layout.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;

import java.lang.ref.WeakReference;

public final class ImageListHandler extends Handler {

	/**
	 * Code for a decode result; msg.obj holds the bitmap, which is null when decoding failed.
	 */
	public static final int IMG_LOAD_DONE = 0;

	/**
	 * 弱引用ImageListViewActivity，避免Activity退出后内存泄露
	 */
	private WeakReference activityRef = null;

	public ImageListHandler(ImageListViewActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		ImageListViewActivity activity = (ImageListViewActivity) activityRef
				.get();
		// Messages that arrive after the activity has been collected are dropped.
		if (null == activity)
			return;
		switch (msg.what) {
		case IMG_LOAD_DONE:
			// The spinner is hidden only if still visible; the bitmap, null or not, is handed to
			// showLoadedBitmap.
			if (activity.progressBar.getVisibility() == View.VISIBLE) {
				activity.progressBar.setVisibility(View.GONE);
			}
			activity.showLoadedBitmap((Bitmap) msg.obj);
			break;

		// ISPACE download link result
		case 30005:
			// arg1 0 means the link is ready and the download starts from the file info's path. -1
			// shows the failure layout. Other values are ignored.
			switch (msg.arg1) {
			case 0:
				FileLogger.debug(ImageListViewActivity.TAG,
						"ISPACE_DOWNLOAD_LINK SUCCESS");
				// The download reads its path from the message's file info only once the link
				// result reports success.
				activity.downloadImage(activity.message.getFileInfo()
						.getFilePath());
				break;
			case -1:
				// On failure the spinner is hidden without a visibility check and the download
				// failure layout takes its place.
				activity.progressBar.setVisibility(View.GONE);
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
