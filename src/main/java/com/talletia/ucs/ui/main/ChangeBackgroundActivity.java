/*
 * Lets the user choose a chat background, either from a grid of six built-in drawables or from a
 * photo. Photos come from the camera (request 5) or the gallery (request 4), and both go to the
 * system crop activity (request 6). The square file it writes is decoded, saved through
 * ChatHelper, and then the screen closes. Each request code links a startActivityForResult call to
 * its branch in onActivityResult, so the numbers must stay in step.
 */
package com.talletia.ucs.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;

import java.io.File;

public class ChangeBackgroundActivity extends UcsActivity
{
	private static final String TAG = ChangeBackgroundActivity.class.getSimpleName();
	int[] bgResIds;
	private GridView gridView;
	BackgroundListAdapter adapter;
	String selectedBackground = "";

	/**
	 * 裁剪照片
	 */
	private void cropImage(Uri uri)
	{
		File file = new File(ClientSession.imageDir + "/crop.jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 with a 360 by 360 output gives a square image.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("scale", true);
		// return-data is false, so the cropped image is not carried in the result intent; it is
		// read back from crop.jpg under imageDir when request 6 completes.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		try
		{
			startActivityForResult(intent, 6);
		}
		catch (ActivityNotFoundException ex)
		{
			Toast.makeText(this, R.string.no_activity_to_pick_pic, Toast.LENGTH_SHORT).show();
		}
	}

	public void doBtnAction(View v)
	{
		switch (v.getId())
		{
			// 退出按钮
			case R.id.comm_title_left:
				finish();
				break;
			// 从照相机进入
			case R.id.change_bg_camera:
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size photo to this file, and case 5 of
				// onActivityResult rebuilds the same path, so the two names must match.
				String imgUrl = ClientSession.imageDir + "/" + "backpic.jpg";
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgUrl)));
				startActivityForResult(takePictureIntent, 5);
				break;
			// 从相册进入
			case R.id.change_album:
				try
				{
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// 调用onActivityResult
					startActivityForResult(i, 4);
				}
				catch (ActivityNotFoundException ex)
				{
					Toast.makeText(this, R.string.no_activity_to_pick_pic, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// -1 is Activity.RESULT_OK, so cancelled or failed picks, shots and crops are ignored.
		if (resultCode != -1)
		{
			return;
		}
		switch (requestCode)
		{
			case 4:
				String uri = data.getData().toString();
				if (uri.startsWith("content://"))
				{
					cropImage(data.getData());
				}
				else if (uri.startsWith("file://"))
				{
					uri = uri.replace("file://", "");
					cropImage(Uri.fromFile(new File(uri)));
				}
				else
				{
					FileLogger.error(TAG, "Error: unknown pic uri->" + uri);
				}
				break;
			case 5:
				String imgUrl = ClientSession.imageDir + "/" + "backpic.jpg";
				cropImage(Uri.fromFile(new File(imgUrl)));
				break;
			case 6:
				// Decodes the crop output that was written through EXTRA_OUTPUT, hands the bitmap
				// to ChatHelper.saveBitmap, then closes the screen.
				ChatHelper.saveBitmap(BitmapFactory.decodeFile(ClientSession.imageDir + "/crop.jpg"));
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The no-title and fullscreen settings are applied before super.onCreate and
		// setContentView, because window features must be requested before content is set.
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_change_background);
		// 设置标题名称
		TextView comTitle = (TextView) findViewById(R.id.comm_title_text);
		findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
		comTitle.setText(this.getResources().getString(R.string.txt_guide_bg));

		// 获得各控件实体
		gridView = (GridView) findViewById(R.id.change_bg_grid);
		// The six built-in background drawables are set here, before the adapter is created and
		// attached.
		bgResIds = new int[] { R.drawable.bg_cabin, R.drawable.bg_rice_field, R.drawable.bg_gulf,
				R.drawable.bg_seaport, R.drawable.bg_sand, R.drawable.bg_slide_up_head };
		selectedBackground = CommonUtils.getUserPreferences().getString("background_res", "");
		adapter = new BackgroundListAdapter(this, (byte) 0);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new BackgroundItemClickListener(this));
	}
}
