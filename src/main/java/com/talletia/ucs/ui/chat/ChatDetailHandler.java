/*
 * Finishes the chat detail activity when a message with what 54, 64 or 65 carries arg1 200 or 202
 * and an obj equal to the activity's chatId. All other messages are ignored.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ChatDetailHandler extends Handler {
	private WeakReference activityRef;

	public ChatDetailHandler(ChatLookupDetailActivity chatLookupDetailActivity) {
		activityRef = new WeakReference(chatLookupDetailActivity);
	}

	public final void handleMessage(Message paramMessage) {
		// The weak reference is empty once the activity is gone, and then every message is
		// dropped.
		ChatLookupDetailActivity activity = (ChatLookupDetailActivity) activityRef.get();
		if (activity != null) {
			switch (paramMessage.what) {

			case 54:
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
