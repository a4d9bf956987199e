/*
 * Background job that decodes the image at the given path and posts the result to the activity's
 * handler as IMG_LOAD_DONE. There, ImageListHandler hides the spinner and shows it.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.MessageSender;

final class ImageLoadTask implements Runnable {
	final ImageListViewActivity activity;
	private final String imagePath;

	ImageLoadTask(ImageListViewActivity imagelistviewactivity, String imagePath) {
		activity = imagelistviewactivity;
		this.imagePath = imagePath;
	}

	@Override
	public final void run() {
		// The size is divided by 1048576 before createSampleOptions sees it, so a size of 3145728
		// passes 3.0.
		BitmapFactory.Options option = MessageSender
				.createSampleOptions(CommonUtils.getFileSize(imagePath)
						/ (1024.0 * 1024));
		// Null options means full-size decoding. A failed decode yields a null bitmap, which is
		// still posted.
		Bitmap bitmap = option == null ? BitmapFactory.decodeFile(imagePath)
				: BitmapFactory.decodeFile(imagePath, option);
		Message msg = activity.handler.obtainMessage(
				ImageListHandler.IMG_LOAD_DONE, bitmap);
		activity.handler.sendMessage(msg);
	}
}
