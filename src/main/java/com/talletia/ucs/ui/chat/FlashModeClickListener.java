/*
 * Cycles the camera flash through off, auto and on with each click. The activity's flashMode
 * number and the button icon stay in step with the camera parameters: 0 is off, 1 is auto and 2 is
 * on.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;
import android.view.View;

import com.seeyou.mobile.embed.R;

final class FlashModeClickListener implements View.OnClickListener {
	final ShareCameraActivity activity;

	FlashModeClickListener(ShareCameraActivity sharecameraactivity) {
		activity = sharecameraactivity;
	}

	@Override
	public final void onClick(View view) {
		if (0 == activity.flashMode) {
			// Without an open camera the mode and icon stay unchanged, so the next click tries the
			// same step again.
			if (null != activity.camera) {
				Camera.Parameters param = activity.camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				activity.camera.setParameters(param);
				activity.flashMode = 1;
				activity.flashLightButton
						.setBackgroundResource(R.drawable.icon_flash_light_auto);
			}
		} else if (1 == activity.flashMode) {
			if (null != activity.camera) {
				Camera.Parameters param = activity.camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				activity.camera.setParameters(param);
				activity.flashMode = 2;
				activity.flashLightButton
						.setBackgroundResource(R.drawable.icon_flash_light_on);
			}
		} else {
			// Any flashMode other than 0 or 1 lands here, so an unexpected value wraps back to off
			// (0).
			if (null != activity.camera) {
				Camera.Parameters param = activity.camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				activity.camera.setParameters(param);
				activity.flashMode = 0;
				// Setting the icon after the parameters means a failing setParameters leaves the
				// old icon and mode in place.
				activity.flashLightButton
						.setBackgroundResource(R.drawable.icon_flash_light_off);
			}
		}
	}
}
