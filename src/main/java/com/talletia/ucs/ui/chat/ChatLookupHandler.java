/*
 * Finishes the chat lookup activity when a message with what 54, 64 or 65 carries arg1 200 or 202
 * and an obj equal to its chatId. All other messages are ignored.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ChatLookupHandler extends Handler {
	private WeakReference activityRef;

	public ChatLookupHandler(ChatLookupActivity chatLookupActivity) {
		activityRef = new WeakReference(chatLookupActivity);
	}

	public final void handleMessage(Message paramMessage) {
		ChatLookupActivity activity = (ChatLookupActivity) activityRef.get();
		if (activity != null) {
			switch (paramMessage.what) {

			case 54:
				// Under what 54 a null obj is skipped before the comparison, because equals is
				// called on obj here.
				if (paramMessage.obj != null) {
					if (((paramMessage.arg1 == 200) || (paramMessage.arg1 == 202))
							&& (paramMessage.obj.equals(activity.chatId))) {
						activity.finish();
					}
				}
				break;
			case 64:
			case 65:
				if (((paramMessage.arg1 == 200) || (paramMessage.arg1 == 202))
						&& (activity.chatId.equals(paramMessage.obj))) {
					activity.finish();
				}
				break;

			default:
				break;
			}
		}
	}
}
