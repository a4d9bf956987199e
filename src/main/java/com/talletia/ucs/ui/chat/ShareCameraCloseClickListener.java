/*
 * Close button handler that releases the media recorder, then the camera, then finishes the
 * activity. The recorder goes first because VideoRecordTask attaches the camera to it.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

final class ShareCameraCloseClickListener implements View.OnClickListener {
	final ShareCameraActivity activity;

	ShareCameraCloseClickListener(ShareCameraActivity sharecameraactivity) {
		activity = sharecameraactivity;
	}

	@Override
	public final void onClick(View v) {
		ShareCameraActivity.releaseMediaRecorder(activity);
		ShareCameraActivity.releaseCamera(activity);
		activity.finish();
	}
}
