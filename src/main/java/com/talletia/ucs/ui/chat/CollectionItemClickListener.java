/*
 * Opens a tapped collection item in a viewer chosen by share type. Type 3 goes to
 * VideoViewActivity and every other type to ImageListViewActivity, with the item's share id passed
 * as shareId.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.ShareInfo;

final class CollectionItemClickListener implements AdapterView.OnItemClickListener {
	final CollectionActivity activity;
	
	CollectionItemClickListener(CollectionActivity collectionActivity) {
		activity = collectionActivity;
	}

	public final void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		
		// The list position indexes collections directly, so the list needs no header rows ahead
		// of the items.
		ShareInfo shareItem = (ShareInfo) activity.collections.get(arg2);
		
        Intent intent = new Intent();
        
        if(shareItem.getShareType() == 3){
	        intent.setClass(activity, VideoViewActivity.class);
        }else{
            intent.setClass(activity, ImageListViewActivity.class);
        }
        
        intent.putExtra("shareId", shareItem.getShareId());
        
        activity.startActivity(intent);
        
	}
}
