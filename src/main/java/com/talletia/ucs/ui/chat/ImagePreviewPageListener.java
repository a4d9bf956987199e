/*
 * Keeps the preview's page counter text in step with the selected ViewPager page; the scroll
 * callbacks do nothing.
 */
package com.talletia.ucs.ui.chat;

import android.support.v4.view.ViewPager;

final class ImagePreviewPageListener implements ViewPager.OnPageChangeListener {
	final ImagePreviewActivity activity;

	ImagePreviewPageListener(ImagePreviewActivity imagepreviewactivity) {
		activity = imagepreviewactivity;
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// position is zero-based, so selecting the third of five images shows "3/5".
		activity.indexText.setText(position + 1 + "/" + activity.imageList.size());

	}
}
