/*
 * Dialog button listener that shows a short toast with a fixed message and then ends the whole
 * process with System.exit(0), whichever button was pressed.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;
import android.widget.Toast;

final class NoPermissionListener implements DialogInterface.OnClickListener {
	private final ValidatePhoneActivity activity;

	NoPermissionListener(ValidatePhoneHandler outer, ValidatePhoneActivity activity) {
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Toast.makeText(activity, "\u60A8\u6CA1\u6709\u767B\u5F55\u6743\u9650", Toast.LENGTH_SHORT).show();
		System.exit(0);
	}
	final ValidatePhoneHandler outer;
}
