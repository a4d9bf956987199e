/*
 * Opens the chat lookup detail screen for a tapped search result and passes the message's send
 * time and id as the extras msgTime and msgId.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.entity.Message2;

final class ChatLookupItemClickListener implements AdapterView.OnItemClickListener {
	final ChatLookupActivity activity;
	
	ChatLookupItemClickListener(ChatLookupActivity chatLookupActivity) {
		activity = chatLookupActivity;
	}

	public final void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {

		View userPortrait = arg1.findViewById(R.id.userPortrait);
		// The message comes from the avatar view's tag set by ChatLookupAdapter, not from the list
		// position.
		Message2 searchTmp = (Message2)userPortrait.getTag();
		
		Intent intent = new Intent();
		intent.setClass(activity, ChatLookupDetailActivity.class);
		intent.putExtra("msgTime", searchTmp.getSendTime());
		intent.putExtra("msgId", searchTmp.getMsgId());
		activity.startActivity(intent);
	}
}
