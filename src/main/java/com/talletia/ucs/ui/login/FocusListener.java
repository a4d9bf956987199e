/*
 * Dialog button listener that, whichever button is clicked, moves input focus to the activity's
 * phone number field so the user can edit it again.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;

final class FocusListener implements DialogInterface.OnClickListener {
	private final ValidatePhoneActivity activity;

	FocusListener(ValidatePhoneHandler outer, ValidatePhoneActivity activity) {
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.phoneInput.requestFocus();
	}
	final ValidatePhoneHandler outer;
}
