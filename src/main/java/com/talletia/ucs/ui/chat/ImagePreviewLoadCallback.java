package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.talletia.ucs.ui.chat.view.OnBitmapLoadedListener;
import com.talletia.ucs.ui.chat.view.viewpager.ZoomImageView;

/**
 * Places a loaded bitmap into the preview pager. It finds the ZoomImageView in the container whose
 * tag equals the image path, so each page's view must be tagged with its path.
 */
final class ImagePreviewLoadCallback implements OnBitmapLoadedListener {

	private final ViewGroup container;
	final ImagePreviewActivity.ImageAdapter adapter;

	ImagePreviewLoadCallback(
			ImagePreviewActivity.ImageAdapter imapreviewactivit_imageadapter,
			ViewGroup container) {
		super();
		adapter = imapreviewactivit_imageadapter;
		this.container = container;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imagePath) {
		ZoomImageView zoomImage = (ZoomImageView) container
				.findViewWithTag(imagePath);
		// If no view in the container carries that tag, or decoding gave no bitmap, nothing
		// changes.
		if (null != bitmap && null != zoomImage) {
			zoomImage.setImageBitmap(bitmap);
		}
	}

}
