/*
 * Close-button listener for the video album screen: it releases the recorder, then the camera,
 * then finishes the activity.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * 单击关闭按钮退出
 */
final class BackClickListener implements View.OnClickListener {
	final VideoAlbumActivity activity;
	
    BackClickListener(VideoAlbumActivity videoAlbumActivity) {
    	activity = videoAlbumActivity;
    }

	/**
	 * The recorder is released before the camera it records from, and both are released before the
	 * activity finishes.
	 */
	public final void onClick(View v) {
		activity.releaseRecorder();
		activity.releaseCamera();
		activity.finish();
	}
}
