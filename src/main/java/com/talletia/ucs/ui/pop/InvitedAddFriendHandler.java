/*
 * Delivers server notices to InvitedAddFriendActivity and holds it only weakly, so a queued
 * message does not keep a destroyed activity alive. Messages 12 and 13 refresh the views only when
 * their payload equals the invitation's user id.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class InvitedAddFriendHandler extends Handler {
	private WeakReference activityRef;

	public InvitedAddFriendHandler(InvitedAddFriendActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		InvitedAddFriendActivity activity = (InvitedAddFriendActivity) activityRef
				.get();
		if (activity == null) {
			return;
		}

		switch (msg.what) {
		case 12:
		case 13:
			if (activity.invitation.getUserId().equals(
					(String) msg.obj)) {
				activity.updateViews();
			}
			break;
		default:
			break;
		}
	}
}
