/*
 * Main-thread handler for the camera screen. Each message first dismisses the progress dialog if
 * it is showing, so the dialog shown before a switch or a save closes on the next message. The
 * codes cover the countdown tick, the saved-photo hand-off, the preview after a switch, mode view
 * updates and a back request.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.embed.R;

import java.lang.ref.WeakReference;

final class ShareCameraHandler extends Handler {

	private WeakReference activityRef = null;

	public ShareCameraHandler(ShareCameraActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		ShareCameraActivity activity = (ShareCameraActivity) activityRef.get();
		if (null == activity) {
			return;
		}
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		switch (msg.what) {
		// recording countdown tick
		case -13:
			// At zero ticks the stop button is clicked, so recording ends through that button's
			// own listener.
			if (msg.arg1 <= 0) {
				activity.findViewById(R.id.image_recording_stop).performClick();
			} else {
				// arg1 counts 100 ms ticks: 300 shows 30, 95 shows 9. The label turns red once the
				// whole-second value reaches 10.
				int time = msg.arg1 / 10;
				if (time == 10) {
					activity.timeText.setTextColor(activity.getResources()
							.getColor(R.color.red));
				}
				activity.timeText.setText(time + "''");
				// A fresh message is needed because the handled one is recycled after dispatch.
				Message temp = Message.obtain();
				temp.what = msg.what;
				temp.arg1 = msg.arg1 - 1;
				activity.handler.sendMessageDelayed(temp, 100);
			}
			break;
		case 10001:
			if (null != activity.camera) {
				// The back button is pressed only while a camera is open.
				activity.backButton.performClick();
			}
			break;
		// picture saved
		case -12:
			Intent intent = new Intent();
			intent.setClass(activity, PhotoViewActivity.class);
			// outputDir was set by PictureSaveTask before it sent -12.
			intent.putExtra("photo_path", activity.outputDir.getPath());
			activity.startActivity(intent);
			activity.finish();
			break;
		// camera switched
		case -11:
			activity.cameraPreview.setVisibility(View.VISIBLE);
			break;
		case -10:
			// Refreshes the mode views from the current selectMode.
			activity.updateModeViews(activity.selectMode);
			break;
		default:
			break;
		}
	}

}
