/*
 * Handles taps on sent or received message bubbles in the chat detail screen and picks an action
 * by message type. Type 0 does nothing and type 2 toggles audio playback of the message's file.
 * Types 1 and 3 stop any playback and open the image or video viewer. For types 2 and 3 the file's
 * play status moves from 0 to 1 and is stored through the message DAO, and the adapter is
 * refreshed so the list redraws.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.chat.view.MessageClickListener;

final class ChatDetailItemClickListener implements MessageClickListener{
	final ChatLookupDetailActivity activity;
	
	ChatDetailItemClickListener(ChatLookupDetailActivity chatLookupDetailActivity){
		activity = chatLookupDetailActivity;
	}

	@Override
	public final void onItemClick(String paramString, View paramView) {
		switch (paramView.getId()) {
        case R.id.dialogueSendMessageRelativeLayout:
        case R.id.dialogueReceiveMessageRelativeLayout:
        {
            // The message is looked up by the id string passed with the click; the view id only
            // decides whether the click is handled at all.
            Message2 msg = activity.sdk.getMediaManager().getMessage(paramString);

            if (msg.getMsgType() == 0) {
            	// 文本消息无需处理
            } else if (msg.getMsgType() == 2) {
                // When the message lacks file info it is loaded by file id; if none is stored the
                // click is dropped, because playback needs the file path.
                if (msg.getFileInfo() == null) {
                    FileInfo fInfo = activity.messageDao.findFileInfo(msg.getFileId());
                    if (fInfo != null) {
                        msg.setFileInfo(fInfo);
                    } else {
                        return;
                    }
                }
                // An empty path skips both playback and the play-status update.
                if(!TextUtils.isEmpty(msg.getFileInfo().getFilePath())){
                    // 语音文件下载完成,开始播放语音
                	activity.messageReceiver.togglePlayback(msg.getFileInfo().getFilePath(), paramView, msg.getSendType());

                    if (msg.getFileInfo().getPlayStatus() == 0) {
                        // 若播放状态为未播放，修改为已播放
                        msg.getFileInfo().setPlayStatus(1);
                        activity.messageDao.updateFileInfo(msg.getFileInfo().getFileId(), msg.getFileInfo().toContentValues());
                        // 刷新对话列表界面
                        activity.messageAdapter.notifyDataSetChanged();
                    }
                }
            } else if (msg.getMsgType() == 1) {
            	activity.messageReceiver.stopPlaying();
                Intent intent = new Intent();
                intent.setClass(activity, ImageListViewActivity.class);
                intent.putExtra("msgID", msg.getMsgId());
                activity.startActivity(intent);
            } else if (msg.getMsgType() == 3) {
            	activity.messageReceiver.stopPlaying();
            	
                Intent intent = new Intent();
                intent.setClass(activity, VideoViewActivity.class);
                intent.putExtra("msgID", msg.getMsgId());
                activity.startActivity(intent);
                
                // Unlike type 2, the viewer opens before file info is checked, and a missing
                // record only skips the status update.
                if (msg.getFileInfo() == null) {
                    msg.setFileInfo(activity.messageDao.findFileInfo(msg.getFileId()));
                }
                if (msg.getFileInfo() != null && msg.getFileInfo().getPlayStatus() == 0) {
                    // 若播放状态为未播放，修改为已播放
                    msg.getFileInfo().setPlayStatus(1);
                    activity.messageDao.updateFileInfo(msg.getFileInfo().getFileId(), msg.getFileInfo().toContentValues());
                   //刷新列表
                    activity.messageAdapter.notifyDataSetChanged();
                }
            }
        }
        }
	}

	@Override
	public final boolean onItemLongClick(String paramString) {
		// Long clicks are consumed without any action.
		return true;
	}

}
