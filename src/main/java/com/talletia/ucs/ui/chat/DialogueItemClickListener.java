/*
 * Routes clicks on DialogueActivity's message rows by view id. Clicks on a sent or received bubble
 * fetch the message from the session's media manager and act on its type: type 2 toggles voice
 * playback, type 1 opens ImageListViewActivity, and type 3 opens VideoViewActivity, both with a
 * msgID extra. Clicking the send-state icon resends the message. Long clicks open the message menu
 * and return true, so the click is consumed.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.chat.view.MessageClickListener;

final class DialogueItemClickListener
  implements MessageClickListener
{
  final DialogueActivity activity;

  DialogueItemClickListener(DialogueActivity paramDialogueActivity)
  {
    this.activity = paramDialogueActivity;
  }

  @Override
  public final void onItemClick(String messageID, View paramView)
  {
	FileInfo info = null;
	Message2 message;
    switch (paramView.getId()){
    case R.id.dialogueSendMessageRelativeLayout:
    case R.id.dialogueReceiveMessageRelativeLayout:
    	message = activity.clientSession.getMediaManager().getMessage(messageID);
    	if (message.getMsgType() == 2) {
			// 语音消息
			if (message.getFileInfo() == null) {
				// File info is loaded lazily from ucsDatabase and cached on the message; when none
				// is found, break ends the whole click.
				info = activity.ucsDatabase.findFileInfo(message.getFileId());
				if (info == null) {
					break;
				}
				message.setFileInfo(info);
			}

			// A voice message whose file info has no file path is ignored.
			if (!TextUtils.isEmpty(message.getFileInfo().getFilePath())) {
				activity.messageSender.togglePlayback(message.getFileInfo().getFilePath(), paramView, message
						.getSendType());

				// On first playback a play status of 0 becomes 1, is written back through
				// toContentValues, and the adapter is refreshed so the row redraws.
				if (message.getFileInfo().getPlayStatus() == 0) {
					message.getFileInfo().setPlayStatus(1);
					activity.ucsDatabase.updateFileInfo(message.getFileInfo().getFileId(), message.getFileInfo()
							.toContentValues());
					activity.chatAdapter.notifyDataSetChanged();
				}
			}
		} else if (message.getMsgType() == 1) {
			// 关闭语音播放
			activity.messageSender.stopPlaying();
			
			Intent intent = new Intent();
			intent.setClass(activity, ImageListViewActivity.class);
			intent.putExtra("msgID", message.getMsgId());
			activity.startActivity(intent);

		} else if (message.getMsgType() == 3) {
			// 关闭语音播放
			activity.messageSender.stopPlaying();
			
			Intent intent = new Intent();
			intent.setClass(activity, VideoViewActivity.class);
			intent.putExtra("msgID", message.getMsgId());
			// VideoViewActivity reads this msgID in onCreate to look up the same message.
			activity.startActivity(intent);

			// The viewer is started before the file info check, so it opens even when no info is
			// found; the play status then follows the same rule as for voice.
			if (message.getFileInfo() == null) {
				info = activity.ucsDatabase.findFileInfo(message.getFileId());
				if (info == null) {
					break;
				}
				message.setFileInfo(info);
			}
			if (message.getFileInfo().getPlayStatus() == 0) {
				message.getFileInfo().setPlayStatus(1);
				activity.ucsDatabase.updateFileInfo(message.getFileInfo().getFileId(), message.getFileInfo()
						.toContentValues());
				activity.chatAdapter.notifyDataSetChanged();
			}
		}
    	break;
    case R.id.dialogueSendItemState:
    	//消息重发按钮点击监听
    	DialogueActivity.resendMessage(activity, messageID);
    	break;
    }
  }

  @Override
  public final boolean onItemLongClick(String messageID)
  {
    DialogueActivity.showMessageMenu(activity, messageID);
    return true;
  }
}
