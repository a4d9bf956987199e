/*
 * Toggles the camera id between 0 and 1 on each click. It hides the preview and shows the progress
 * dialog, then posts message -11 so the handler shows the preview again after 500 ms.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

final class CameraSwitchClickListener implements View.OnClickListener {
	final ShareCameraActivity activity;

	CameraSwitchClickListener(ShareCameraActivity sharecameraactivity) {
		activity = sharecameraactivity;
	}

	@Override
	public final void onClick(View v) {
		// With a single camera the click does nothing.
		if (activity.cameraCount > 1) {
			activity.progressDialog.show();
			activity.cameraPreview.setVisibility(View.GONE);

			activity.cameraId = activity.cameraId == 0 ? 1 : 0;
			// show the preview again after the switch
			activity.handler.sendEmptyMessageDelayed(-11, 500);
		}
	}
}
