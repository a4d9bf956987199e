package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.session.ClientSession;

/**
 * Handles the image viewer's "more" popup. One item forwards the message and the other adds the
 * image to the current user's collection.
 */
final class ImageListMenuClickListener implements View.OnClickListener {
	final ImageListViewActivity activity;

	ImageListMenuClickListener(ImageListViewActivity imagelistviewactivity) {
		activity = imagelistviewactivity;
	}

	@Override
	public final void onClick(View v) {
		// Dismiss the popup first so it does not stay open over the next screen or the toast.
		if (activity.morePopup.isShowing()) {
			activity.morePopup.dismiss();
		}

		switch (v.getId()) {
		case R.id.popup_panel1:
			Intent intent = new Intent();
			intent.setClass(activity, FileShareActivity.class);
			intent.putExtra("msgId", activity.message.getMsgId());
			activity.startActivity(intent);
			activity.finish();
			break;
		case R.id.popup_panel4:
			// A collection entry is looked up by user id and message timestamp. If one exists,
			// nothing is inserted, so the same image is never collected twice.
			Object tempMsg = activity.dataManager.queryCollection(
					ClientSession.currentUser.getUserId(),
					activity.message.getTimestamp());
			if (tempMsg == null) {
				// A zero timestamp cannot serve as the collection key. The current time is
				// assigned and saved before the entry uses it.
				if (activity.message.getTimestamp() == 0) {
					activity.message.setTimestamp(System.currentTimeMillis());
					activity.dataManager.updateMessageTimestamp(
							activity.message.getMsgId(),
							activity.message.getTimestampText());
				}
				activity.dataManager.updateCollectFlag(
						activity.message.getContent(), 1);
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setTimestamp(activity.message.getTimestamp());
				shareInfo.setUserId(ClientSession.currentUser.getUserId());
				// A sender id of "-1" is replaced by the peer id.
				shareInfo
						.setSenderId("-1".equals(activity.message.getSenderId()) ? activity.message
								.getPeerId() : activity.message.getSenderId());
				shareInfo.setContent(activity.message.getContent());
				shareInfo.setType(activity.message.getType());
				shareInfo.setCollectTime(System.currentTimeMillis());
				activity.dataManager.insertCollection(shareInfo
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
