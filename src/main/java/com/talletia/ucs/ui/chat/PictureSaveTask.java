/*
 * Background task that turns captured JPEG bytes into a rotated bitmap and writes it as a JPEG in
 * the Camera folder under external storage. It then broadcasts the file to the media scanner and
 * posts message -12. ShareCameraHandler reads the activity's outputDir field on -12 to open the
 * photo viewer, so the field is set before the message is sent.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.talletia.ucs.log.FileLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

final class PictureSaveTask extends AsyncTask {
	final ShareCameraActivity activity;

	PictureSaveTask(ShareCameraActivity sharecameraactivity) {
		activity = sharecameraactivity;
	}

	private String savePicture(byte[]... arrayOfByte) {
		String fileName = "IMG_"
				+ activity.timeFormat.format(new Date()).toString() + ".jpg";
		// outputDir holds the full file path, not a folder; dcimDir is placed between the storage
		// root and "Camera/".
		activity.outputDir = new File(Environment.getExternalStorageDirectory()
				+ activity.dcimDir + "Camera/" + fileName);
		FileLogger.debug(ShareCameraActivity.logTag, "picture ="
				+ activity.outputDir);
		// Missing parent folders are created before the file is opened for writing.
		if (!activity.outputDir.getParentFile().exists()) {
			activity.outputDir.getParentFile().mkdirs();
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(arrayOfByte[0], 0,
					arrayOfByte[0].length);
			Matrix matrix = new Matrix();
			// facing 1 is the front camera. For example, front with sensor orientation 270 and
			// device orientation 90 gives 360 - 270 + 90 = 180 degrees; back with 90 and 0 gives
			// 180 - 90 - 0 = 90.
			matrix.postRotate(activity.cameraInfo.facing == 1 ? (360
					- activity.cameraInfo.orientation + activity.orientation)
					: (180 - activity.cameraInfo.orientation - activity.orientation));
			if (activity.cameraInfo.facing == 1) {
				// The front camera image is also flipped vertically after rotating.
				matrix.postScale(1, -1);
			}
			// filter is false, so the rotated copy is built without smoothing.
			Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			FileOutputStream fos = new FileOutputStream(
					activity.outputDir.getPath());
			BufferedOutputStream bs = new BufferedOutputStream(fos);
			// Quality 100 keeps the re-encoded JPEG at the highest setting.
			rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
			bs.flush();
			bs.close();
			fos.close();
			// 添加媒体库
			Uri localUri = Uri.fromFile(activity.outputDir);
			Intent localIntent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
			activity.sendBroadcast(localIntent);
			// picture saved and scanned
			activity.handler.sendEmptyMessage(-12);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... arrayOfByte) {
		// ShareCameraPictureCallback passes a byte[][] as the varargs array, so the cast holds and
		// savePicture reads element 0.
		return savePicture((byte[][]) arrayOfByte);
	}
}
