/*
 * Capture callback that shows the progress dialog, hands the JPEG bytes to PictureSaveTask and
 * stops the preview. The dialog closes on the handler's next message, normally -12.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;

final class ShareCameraPictureCallback implements Camera.PictureCallback {
	final ShareCameraActivity activity;

	ShareCameraPictureCallback(ShareCameraActivity sharecameraactivity) {
		activity = sharecameraactivity;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		activity.progressDialog.show();
		new PictureSaveTask(activity).execute(new byte[][] { data });
		camera.stopPreview();
	}
}
