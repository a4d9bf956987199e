/*
 * Runs ChatLookupActivity.search when key code 66, the Enter key, arrives. It returns false, so
 * the event is left unconsumed for other handlers.
 */
package com.talletia.ucs.ui.chat;

import android.view.KeyEvent;
import android.view.View;

final class ChatLookupKeyListener implements View.OnKeyListener {
	final ChatLookupActivity activity;

	ChatLookupKeyListener(ChatLookupActivity chatlookupactivity) {
		activity = chatlookupactivity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == 66) {
			ChatLookupActivity.search(activity);
		}

		return false;
	}
}
