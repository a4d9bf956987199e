/*
 * Closes the shared-video viewer after a failed load: any button of the failure dialog replays the
 * back button's click on the activity.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

import com.seeyou.mobile.embed.R;

final class VideoLoadFailedClickListener implements DialogInterface.OnClickListener {
	final ShareVideoViewActivity activity;

	VideoLoadFailedClickListener(ShareVideoViewActivity sharevideoviewactivity) {
		activity = sharevideoviewactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reuses the back button's click handling so that leaving from the dialog behaves the same
		// way.
		activity.findViewById(R.id.btn_back).performClick();
	}
}
