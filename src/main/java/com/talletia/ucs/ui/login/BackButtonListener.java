/*
 * Dialog button listener that, on any click, simulates a tap on the activity's back button view so
 * that button's own click handling runs.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;

import com.seeyou.mobile.embed.R;

final class BackButtonListener implements DialogInterface.OnClickListener {
	private final ValidatePhoneActivity activity;

	BackButtonListener(ValidatePhoneHandler outer, ValidatePhoneActivity activity) {
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.findViewById(R.id.btn_back)
				.performClick();
	}
	final ValidatePhoneHandler outer;
}
