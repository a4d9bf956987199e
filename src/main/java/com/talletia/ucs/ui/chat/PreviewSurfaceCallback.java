/*
 * Ties the video capture camera to the life of the preview surface. When the surface appears, the
 * camera for the activity's chosen id is opened and previewed on it; when the surface goes, the
 * save directory is deleted and the camera and recorder are released. The camera and holder are
 * written into the activity's fields, which its preview and release methods then use.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;

final class PreviewSurfaceCallback implements SurfaceHolder.Callback {

	final VideoAlbumActivity activity;

	PreviewSurfaceCallback(VideoAlbumActivity videoalbumactivity) {
		activity = videoalbumactivity;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {

	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		FileLogger.debug(VideoAlbumActivity.TAG, "surfaceCreated");
		try {
			// Opens the camera on the new surface and starts the preview. Any failure
			// releases the camera, shows a toast and closes the screen.
			activity.camera = Camera.open(activity.cameraId);
			activity.camera.setPreviewDisplay(holder);
			VideoAlbumActivity.startCameraPreview(activity);

			// The holder is stored only after the preview has started, so a failed start leaves
			// the field as it was.
			activity.surfaceHolder = holder;
		} catch (Exception e) {
			activity.releaseCamera();
			Toast.makeText(activity, R.string.camera_init_failed,
					Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		FileLogger.debug(VideoAlbumActivity.TAG, "surfaceDestroyed");
		// Deletion is skipped when no save directory is set.
		if (null != activity.saveDir) {
			activity.saveDir.delete();
		}
		// Here the camera is released before the recorder.
		activity.releaseCamera();
		activity.releaseRecorder();
	}
}
