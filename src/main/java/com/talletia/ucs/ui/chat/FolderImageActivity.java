/*
 * Shows the images of one folder in a grid for selection and hands the chosen paths back to the
 * caller. The path list and folder name come from the intent. The adapter is given selectedImages,
 * and removeSelectedImage takes paths out of that list and keeps the send button's count label in
 * step. Sending, or an OK result from the preview started with request code 1, finishes with the
 * list under image_select_list.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.ImageLoader;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.ui.chat.view.ImageSelectAdapter;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;

/**
 * 文件夹内图片选择Activity
 *
 */
public class FolderImageActivity extends UcsActivity {
	static final String TAG = FolderImageActivity.class.getSimpleName();

	private GridView imageGrid;
	private ImageSelectAdapter imageAdapter;
	TextView sendButton;
	private ArrayList imagePaths = new ArrayList();
	/**
	 * Selected image paths, passed to the adapter and returned to the caller.
	 */
	ArrayList selectedImages = new ArrayList();
	private String folderName;
	private MessageSender shareTaskRunner;
	private Handler handler;
	Animation zoomOutAnimation;

	// 取消选中图片并更新发送按钮上的数量
	static boolean removeSelectedImage(FolderImageActivity activity, String path) {
		// Removes only the first equal entry, then labels the button with the send text plus the
		// count, such as " (2)" after dropping one of three, or the bare text when none remain.
		// Returns false and changes nothing if the path was not selected.
		if (activity.selectedImages.contains(path)) {
			ArrayList selected = activity.selectedImages;
			for (int i = 0; i < selected.size(); i++) {
				if (((String) selected.get(i)).equals(path)) {
					selected.remove(i);
					break;
				}
			}
			if (activity.selectedImages.size() != 0) {
				activity.sendButton.setText(activity.getString(R.string.send_button) + " ("
						+ activity.selectedImages.size() + ")");
			} else {
				activity.sendButton.setText(activity.getString(R.string.send_button));
			}
			return true;
		}
		return false;
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_back_btn:
			// Unlike btn_back, this returns RESULT_OK, but with an intent that carries no image
			// list.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.image_view_btn:
			// The preview opens only when something is selected; its OK result is handled in
			// onActivityResult.
			if (selectedImages.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(this, ImagePreviewActivity.class);
				intent.putStringArrayListExtra("select_list", selectedImages);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.image_send_btn:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("image_select_list", selectedImages);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Intent requestIntent = new Intent();
				requestIntent.putStringArrayListExtra("image_select_list", selectedImages);
				setResult(RESULT_OK, requestIntent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_folder);
		handler = new FolderImageHandler(this);
		// The sender is registered under ImageAlbumActivity's class name, not this class's.
		shareTaskRunner = new MessageSender(ImageAlbumActivity.class.getName(), handler);
		imagePaths = getIntent().getStringArrayListExtra("image_path_list");
		folderName = getIntent().getStringExtra("folder_name");
		imageGrid = (GridView) findViewById(R.id.myGrid);
		imageAdapter = new ImageSelectAdapter(this, imagePaths, selectedImages);
		imageGrid.setAdapter(imageAdapter);
		sendButton = (TextView) findViewById(R.id.image_send_btn);

		TextView folderTitle = (TextView) findViewById(R.id.txt_folder_name);
		folderTitle.setText(folderName);
		imageAdapter.setOnImageSelectListener(new FolderImageItemListener(this));
		zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.image_select_zoom_out);
	}

	@Override
	protected void onDestroy() {
		// Clears pending image loads and releases the sender before teardown.
		ImageLoader.getInstance(this).clearQueue();
		shareTaskRunner.release();
		super.onDestroy();
	}
}
