/*
 * Shows the camera preview again and dismisses the activity's progress dialog if it is open,
 * reaching the activity through the SwitchCameraClickListener it holds.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

final class RecordToggleResetTask implements Runnable {
	final SwitchCameraClickListener listener;
	
	RecordToggleResetTask(SwitchCameraClickListener recordToggleListener) {
		listener = recordToggleListener;
	}

	public final void run() {
		 listener.activity.cameraPreview.setVisibility(View.VISIBLE);
         if(listener.activity.progressDialog.isShowing()){
        	 listener.activity.progressDialog.dismiss();
         }
	}

}
