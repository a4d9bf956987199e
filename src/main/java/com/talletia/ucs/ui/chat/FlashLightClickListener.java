/*
 * Flash button listener for the video album camera. It cycles the camera flash mode through off,
 * auto and on, keeping the state in the activity's unusedCounter. The button background follows
 * each change. Nothing changes while no camera is open.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;
import android.view.View;

import com.seeyou.mobile.embed.R;

/**
 * 闪光灯切换
 */
final class FlashLightClickListener implements View.OnClickListener {
	/**
	 * unusedCounter holds the flash state here: 0 off, 1 auto, 2 on.
	 */
	final VideoAlbumActivity activity;
	
    FlashLightClickListener(VideoAlbumActivity videoAlbumActivity) {
    	activity = videoAlbumActivity;
    }

	/**
	 * Each click advances the flash state off, auto, on, off, and the button icon follows.
	 */
	public final void onClick(View v) {
		// State 0 goes to auto. setParameters runs before the state and the icon change, so if it
		// throws, both keep their old values.
		if (activity.unusedCounter == 0) {
			// With no open camera the click is ignored and the state stays unchanged, so the icon
			// never runs ahead of the camera.
			if (activity.camera != null){
                     Camera.Parameters params = activity.camera.getParameters();
                     params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                     activity.camera.setParameters(params);
                     activity.unusedCounter = 1;
                     activity.flashButton.setBackgroundResource(R.drawable.icon_flash_light_auto);
             }
         } else if (activity.unusedCounter == 1) {
        	 // State 1 goes to flash on.
        	 if (activity.camera != null) {
                 Camera.Parameters params = activity.camera.getParameters();
                 params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                 activity.camera.setParameters(params);
                 activity.unusedCounter = 2;
                 activity.flashButton.setBackgroundResource(R.drawable.icon_flash_light_on);
             }
         } else {
             // Any other value, normally 2, goes back to off and state 0.
             if (activity.camera != null) {
                 Camera.Parameters params = activity.camera.getParameters();
                 params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                 activity.camera.setParameters(params);
                 activity.unusedCounter = 0;
                 activity.flashButton.setBackgroundResource(R.drawable.icon_flash_light_off);
             }
         }
	}
	
}
