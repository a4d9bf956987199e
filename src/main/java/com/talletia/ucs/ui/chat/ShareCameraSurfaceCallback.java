/*
 * Ties the camera's life to the preview surface. When the surface appears, it opens the camera
 * chosen by cameraId, attaches the surface, configures the camera and starts the preview. When the
 * surface goes away, it deletes the video folder and releases recorder and camera.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;

final class ShareCameraSurfaceCallback implements SurfaceHolder.Callback {
	final ShareCameraActivity activity;

	ShareCameraSurfaceCallback(ShareCameraActivity sharecameraactivity) {
		activity = sharecameraactivity;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceholder, int format,
			int width, int height) {

	}

	@Override
	public final void surfaceCreated(SurfaceHolder surfaceholder) {
		try {
			activity.camera = Camera.open(activity.cameraId);
			activity.camera.setPreviewDisplay(surfaceholder);
			// setupCamera runs after the preview display is set and before startPreview.
			ShareCameraActivity.setupCamera(activity);
			activity.updateModeViews(activity.selectMode);
			activity.camera.startPreview();
			// previewHolder is stored only after the preview starts; VideoRecordTask later uses it
			// as the recorder's preview surface.
			activity.previewHolder = surfaceholder;
		} catch (Exception e) {
			// Any failure, such as a camera id that cannot be opened, releases what was opened,
			// shows a toast and closes the screen.
			ShareCameraActivity.releaseCamera(activity);
			CommonUtils.showToast(activity
					.getString(R.string.camera_init_failed));

			activity.finish();
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder arg0) {
		FileLogger.debug(ShareCameraActivity.logTag, "surfaceDestroyed");
		if (null != activity.videoDir) {
			// File.delete removes a folder only when it is empty.
			activity.videoDir.delete();
		}
		ShareCameraActivity.releaseMediaRecorder(activity);
		ShareCameraActivity.releaseCamera(activity);
	}
}
