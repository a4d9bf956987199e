/*
 * Closes the video viewer's more-popup, then either forwards the shown message to
 * FileShareActivity and finishes the viewer, or adds the message to the current user's collection.
 * Collecting creates a share record only when none exists for this user and share id. The done
 * toast shows in both cases.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.session.ClientSession;

final class VideoPopupCollectListener implements View.OnClickListener {
	final VideoViewActivity activity;

	VideoPopupCollectListener(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	public final void onClick(View v) {
		 
		if(activity.morePopup.isShowing()){
			activity.morePopup.dismiss();
		}
		
		switch (v.getId()) {
		case R.id.popup_panel1:
			{
				
	            Intent intent = new Intent();
	            intent.setClass(activity, FileShareActivity.class);
	            
	            intent.putExtra("msgId", activity.message.getMsgId());
	            
	            activity.startActivity(intent);
	            
	            activity.finish();
				
				break;
			}
		case R.id.popup_panel4:
			{
				 
				ShareInfo shareInfo = activity.dataManager.findCollectionInfo(ClientSession.currentUser.getUserId(), activity.message.getShareId());
				
				if(shareInfo == null){
					
					// A zero share id is replaced by the current time in milliseconds and saved on
					// the message record, so the new collection entry and the message share one
					// id.
					if (activity.message.getShareId() == 0) {
	                    
	                    activity.message.setShareId(System.currentTimeMillis());
	                    
	                    activity.dataManager.updateMsgRecord(activity.message.getMsgId(), activity.message.toContentValues());
	                }
	                 
	                // The file's share count rises by one only on this path, so collecting the
	                // same share again leaves it unchanged.
	                activity.dataManager.updateFileShareCount(activity.message.getFileId(), 1);
	                 
	                shareInfo = new ShareInfo();
	                shareInfo.setShareId(activity.message.getShareId());
	                shareInfo.setOwnerId(ClientSession.currentUser.getUserId());
	                // When the group id is "-1" the sender id is recorded as the source; otherwise
	                // the group id is.
	                shareInfo.setFromId("-1".equals(activity.message.getGroupId()) ? activity.message.getSenderId() : activity.message.getGroupId());
	                shareInfo.setFileId(activity.message.getFileId());
	                shareInfo.setShareType(activity.message.getMsgType());
	                shareInfo.setShareTime(System.currentTimeMillis());
	                 
	                activity.dataManager.insertCollectionInfo(shareInfo.toContentValues());
				}
				
				CommonUtils.showToast(activity.getString(R.string.collection_done));
				
				break;
			}
		}

	}
}
