/*
 * Delivers server notices to InvitedAddHomeActivity through a weak reference, so queued messages
 * do not keep a destroyed activity alive. Only message 63 whose payload equals the invitation's
 * group id refreshes the views.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class InvitedAddHomeHandler extends Handler {
	private WeakReference activityRef;

	public InvitedAddHomeHandler(InvitedAddHomeActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		InvitedAddHomeActivity activity = (InvitedAddHomeActivity) activityRef
				.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 63:
			if (activity.invitation.getGroupId().equals(
					(String) msg.obj)) {
				activity.updateViews();
			}
			break;
		default:
			break;
		}
	}
}
