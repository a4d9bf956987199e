/*
 * Closes a failed video load from its dialog by replaying the screen's back-button click, so
 * leaving through the dialog runs the same exit path as the back button itself.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

import com.seeyou.mobile.embed.R;

final class LoadFailedDialogListener implements android.content.DialogInterface.OnClickListener {
	final VideoViewActivity activity;
	
	LoadFailedDialogListener(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	/**
	 * Any dialog button behaves like pressing the back button.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		activity.findViewById(R.id.btn_back).performClick();
	}
}
