/*
 * Closes the collection screen's popup dialog, then handles its two buttons. One opens
 * FileShareActivity for the share id held in the pressed view's tag and finishes this screen. The
 * other removes the selected collection.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.embed.R;

final class CollectionClickListener implements View.OnClickListener {
	final CollectionActivity activity;
	
    CollectionClickListener(CollectionActivity collectionActivity) {
		activity = collectionActivity;
	}

	public final void onClick(View v) {
		 
		if(activity.popupDialog.isShowing()){
			activity.popupDialog.dismiss();
		}
		
		switch (v.getId()) {
		case R.id.guide_pic_from_camera:
		{
			
            Intent intent = new Intent();
            intent.setClass(activity, FileShareActivity.class);
            
            // The tag must hold a Long share id, or this cast fails.
            intent.putExtra("shareId", (Long)v.getTag());
            
            activity.startActivity(intent);
            
            activity.finish();
			
			break;
		}
		case R.id.guide_pic_from_album:
		{	
			CollectionActivity.removeSelectedCollection(activity);
			
			break;
		}
		}

	}

}
