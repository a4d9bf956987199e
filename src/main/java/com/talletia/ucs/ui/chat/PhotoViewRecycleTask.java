/*
 * Frees the activity's bitmap memory when run. A null or already recycled bitmap is left alone, so
 * a second run does no harm.
 */
package com.talletia.ucs.ui.chat;

final class PhotoViewRecycleTask implements Runnable {
	final PhotoViewActivity activity;

	PhotoViewRecycleTask(PhotoViewActivity photoviewactivity) {
		activity = photoviewactivity;
	}

	@Override
	public final void run() {
		if (null != activity.bitmap && !activity.bitmap.isRecycled()) {
			activity.bitmap.recycle();
		}
	}
}
