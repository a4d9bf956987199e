/*
 * Caches the four views of one chat lookup row so ChatLookupAdapter can rebind recycled rows
 * without new lookups.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatLookupViewHolder {
	ImageView portraitView;
	TextView nameView;
	TextView contentView;
	TextView timeView;
	
	final ChatLookupAdapter adapter;
	
	ChatLookupViewHolder(ChatLookupAdapter chatLookupAdapter){
		adapter = chatLookupAdapter;
	}
}
