/*
 * Handles what 10001 by clicking the activity's back button, but only while a camera is held.
 * Messages with other codes, or that arrive after the activity is collected, are ignored.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class VideoAlbumHandler extends Handler {
	private WeakReference activityRef;
	
	public VideoAlbumHandler(VideoAlbumActivity videoAlbumActivity){
		activityRef = new WeakReference(videoAlbumActivity);
	}
	
	public final void handleMessage(Message msg) {
        VideoAlbumActivity activity = (VideoAlbumActivity) activityRef.get();

        if (activity != null) {
            switch (msg.what) {
                case 10001:
                	if(activity.camera != null){
                		activity.backButton.performClick();
                	}
                    break;
            }
        }
    }

}
