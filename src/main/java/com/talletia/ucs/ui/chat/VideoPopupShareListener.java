/*
 * Closes the video viewer's more-popup. When the share panel was pressed, it opens
 * FileShareActivity with the shown collection item's share id and finishes the viewer.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.embed.R;

final class VideoPopupShareListener implements View.OnClickListener {
	final VideoViewActivity activity;
	
	VideoPopupShareListener(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	public final void onClick(View v) {
		 
		if(activity.morePopup.isShowing()){
			activity.morePopup.dismiss();
		}
		
		switch (v.getId()) {
		 
		// Only this view id leads anywhere; any other click just dismisses the popup.
		case R.id.contact_way_dial_phone:
			{
				
	            Intent intent = new Intent();
	            intent.setClass(activity, FileShareActivity.class);
	            
	            intent.putExtra("shareId", activity.shareItem.getShareId());
	            
	            activity.startActivity(intent);
	            
	            activity.finish();
				
				break;
			}
		}
	}

}
