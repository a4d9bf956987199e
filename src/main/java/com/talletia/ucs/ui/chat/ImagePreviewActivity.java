/*
 * Preview screen for the images picked in the chat. It takes the path list from the intent's
 * select_list extra and shows one zoomable page per path in a ViewPager. A page-change listener
 * follows the swipes. Bitmaps come from a BitmapCache, either at once or through a load callback.
 * The send button only returns RESULT_OK; the caller sends its own selection.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.ui.chat.view.BitmapCache;
import com.talletia.ucs.ui.chat.view.viewpager.ZoomImageView;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;

/**
 * 已选图片预览：左右滑动逐张查看，发送时返回RESULT_OK，由调用方发送全部已选图片
 */
public class ImagePreviewActivity extends UcsActivity {

	ArrayList imageList;
	TextView indexText;
	private BitmapCache imageCache;

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.image_send_btn:
			// No data intent is attached; the caller already holds the list it passed in.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_image_preview);
		imageList = getIntent().getStringArrayListExtra("select_list");
		// A missing extra gives an empty list, so the pager has no pages and the counter reads
		// "1/0".
		if (imageList == null) {
			imageList = new ArrayList();
		}
		imageCache = new BitmapCache();

		indexText = (TextView) findViewById(R.id.txt_image_index);
		// The counter starts on the first page; for three paths it reads "1/3".
		indexText.setText(1 + "/" + imageList.size());
		TextView sendButton = (TextView) findViewById(R.id.image_send_btn);
		// The send label gets the image count appended, for example " (3)" for three paths.
		sendButton.setText(getString(R.string.send_button) + " (" + imageList.size() + ")");

		ViewPager viewPager = (ViewPager) findViewById(R.id.image_preview_pager);
		viewPager.setAdapter(new ImageAdapter());
		viewPager.setOnPageChangeListener(new ImagePreviewPageListener(this));
	}

	/**
	 * One ZoomImageView per selected path; the view is tagged with its path so the async load can
	 * find it.
	 */
	final class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, because instantiateItem returns the view it
			// adds.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String path = (String) imageList.get(position);
			ZoomImageView zoomImage = new ZoomImageView(ImagePreviewActivity.this);
			// The path tag lets the load callback find this page's view in the container once
			// decoding finishes.
			zoomImage.setTag(path);
			container.addView(zoomImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A cached bitmap shows at once; otherwise the callback sets it once decoded.
			Bitmap bitmap = imageCache.load(path, new ImagePreviewLoadCallback(this, container));
			if (bitmap != null) {
				zoomImage.setImageBitmap(bitmap);
			}
			return zoomImage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The removed view is dropped; a page shown again is rebuilt and reloaded through the
			// cache.
			container.removeView((View) object);
		}
	}
}
