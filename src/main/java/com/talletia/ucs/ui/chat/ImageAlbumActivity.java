/*
 * Lists image folders and passes back a selection that comes in as an activity result. onCreate
 * sets up the folder list backed by albumPaths and starts an asynchronous media-store query whose
 * rows go to ImageQueryHandler. When an OK result with request code 4 arrives, its
 * image_select_list is returned to this page's caller under selectedList.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.image.ImageLoader;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.ui.chat.view.ImageFolder;
import com.talletia.ucs.ui.chat.view.ImageFolderAdapter;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择主页面，实现以发送文件夹的形式展示 图片缩略图
 *
 */
public class ImageAlbumActivity extends UcsActivity {
	private final static String TAG = ImageAlbumActivity.class.getSimpleName();

	ArrayList<String> selectedPaths = new ArrayList<String>();
	List<ImageFolder> albumPaths = new ArrayList<ImageFolder>();
	private ListView albumList;
	ImageFolderAdapter albumAdapter;
	private ImageQueryHandler queryHandler;
	private MessageSender shareTaskRunner;
	private Handler handler;
	private ArrayList selectedList = new ArrayList();
	private TextView backButton;
	LoadingDialog progressDialog;

	// 判断文件是否存在且位于指定文件夹下
	static boolean isInFolder(String folderPath, String filePath) {
		// True only for an existing file whose parent directory's absolute path equals folderPath
		// exactly, so a file in a subfolder does not match: /a/b/c.jpg is in /a/b but not in /a.
		File file = new File(filePath);
		return file.exists() && folderPath.equals(file.getParentFile().getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
				// A missing or empty list sets no result here, yet the page still finishes.
				List resultList = intent.getStringArrayListExtra("image_select_list");
				if (resultList != null && resultList.size() > 0) {
					selectedList.clear();
					selectedList.addAll(resultList);
					Intent requestIntent = new Intent();
					requestIntent.putStringArrayListExtra("selectedList", selectedList);
					setResult(RESULT_OK, requestIntent);
				}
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
		setContentView(R.layout.activity_image_album);
		handler = new ImageAlbumHandler(this);
		shareTaskRunner = new MessageSender(ImageAlbumActivity.class.getName(), handler);
		progressDialog = CommonUtils.createLoadingDialog(this, getString(R.string.process));
		albumList = (ListView) findViewById(R.id.listView);
		albumAdapter = new ImageFolderAdapter(this, albumPaths);
		albumList.setAdapter(albumAdapter);
		albumList.setOnItemClickListener(new ImageAlbumItemClickListener(this));
		backButton = (TextView) findViewById(R.id.txt_back_btn);
		backButton.setOnClickListener(new ImageAlbumBackListener(this));

		// Created once per instance and reused.
		if (queryHandler == null) {
			queryHandler = new ImageQueryHandler(this, this);
		}

		// selectedPaths is emptied before the query runs; the query uses token 1, asks for the
		// DATA and _ID columns and sorts newest-modified first.
		selectedPaths.clear();
		// 通过内容提供者查询外部存储中大于51200字节的图片信息
		queryHandler.startQuery(1, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID },
				MediaStore.Images.Media.SIZE + "> '51200'", null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");

	}

	@Override
	protected void onDestroy() {
		// Clears pending image loads and releases the sender before teardown.
		ImageLoader.getInstance(this).clearQueue();
		shareTaskRunner.release();
		super.onDestroy();
	}
}
