/*
 * Handles taps on the image viewer's more-menu, which is always dismissed first. One entry hands
 * the message id to FileShareActivity and closes the viewer. The other stores the message as a
 * collection entry for the current user and confirms with a toast.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.session.ClientSession;

final class ImageListMenuClickListener implements View.OnClickListener {
	final ImageListViewActivity activity;

	ImageListMenuClickListener(ImageListViewActivity imagelistviewactivity) {
		activity = imagelistviewactivity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.morePopup.isShowing()) {
			activity.morePopup.dismiss();
		}

		switch (v.getId()) {
		case R.id.popup_panel1:
			Intent intent = new Intent();
			intent.setClass(activity, FileShareActivity.class);
			intent.putExtra("msgId", activity.message.getMsgId());
			activity.startActivity(intent);
			// The viewer is finished after the start call, so back from the share screen does not
			// return here.
			activity.finish();
			break;
		case R.id.popup_panel4:
			// Looks up an existing collection row by current user and share id. A hit skips all
			// writes, but the confirmation toast below still shows.
			Object tempMsg = activity.dataManager.findCollectionInfo(
					ClientSession.currentUser.getUserId(),
					activity.message.getShareId());
			if (tempMsg == null) {
				// A share id of 0 means none was assigned. The current time in milliseconds
				// becomes the id and is saved into the message record before it is used as the
				// collection key.
				if (activity.message.getShareId() == 0) {
					activity.message.setShareId(System.currentTimeMillis());
					activity.dataManager.updateMsgRecord(
							activity.message.getMsgId(),
							activity.message.toContentValues());
				}
				// The file's share count goes up by one only when a new collection row is
				// inserted.
				activity.dataManager.updateFileShareCount(
						activity.message.getFileId(), 1);
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setShareId(activity.message.getShareId());
				shareInfo.setOwnerId(ClientSession.currentUser.getUserId());
				// When the group id is the string "-1", the sender id is recorded as the source;
				// otherwise the group id is.
				shareInfo
						.setFromId("-1".equals(activity.message.getGroupId()) ? activity.message
								.getSenderId() : activity.message.getGroupId());
				shareInfo.setFileId(activity.message.getFileId());
				shareInfo.setContent(activity.message.getContent());
				shareInfo.setShareType(activity.message.getMsgType());
				// Share time is the moment of collecting, not the message's own time.
				shareInfo.setShareTime(System.currentTimeMillis());
				activity.dataManager.insertCollectionInfo(shareInfo
						.toContentValues());
			}
			CommonUtils.showToast(activity
					.getString(R.string.collection_done));
			break;
		default:
			break;
		}
	}
}
