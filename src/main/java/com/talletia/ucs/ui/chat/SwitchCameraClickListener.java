/*
 * Switches the video capture screen between cameras. It shows a progress dialog, hides the preview
 * and flips the activity's camera id, then posts a delayed task on the activity's handler to
 * finish the switch.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * 摄像头切换
 */
final class SwitchCameraClickListener implements View.OnClickListener {
	final VideoAlbumActivity activity;
	
    SwitchCameraClickListener(VideoAlbumActivity videoAlbumActivity) {
    	activity = videoAlbumActivity;
    }

	public final void onClick(View v) {
		// Switching only makes sense with at least two cameras; with one camera the click does
		// nothing.
		if (activity.cameraCount > 1) {
             
             activity.progressDialog.show();
             activity.cameraPreview.setVisibility(View.GONE);
             // The id only alternates between 0 and 1, so on a device with more cameras the toggle
             // still uses only the first two.
             activity.cameraId = activity.cameraId == 0 ? 1 : 0;
             
             // The preview is hidden and the id flipped first; after 500 ms the reset task shows
             // the preview again and closes the progress dialog.
             activity.callback.postDelayed(new RecordToggleResetTask(this), 500);
         } 
	}

}
