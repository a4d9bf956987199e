/*
 * Builds a single file message from an id and a type, stores it and queues it for sending through
 * the MessageSender. The file info comes from MessageSender.createMessageInfo with a share count
 * of 1, and the message gets a fresh random id and the current time.
 */
package com.talletia.ucs.sdk.callback;

import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.image.CommonUtils;

final class SendMessageRunnable implements Runnable {

	final MessageSender owner;

	private final String id;

	private final int type;

	private final String target;

	SendMessageRunnable(MessageSender messageSender, String id, int type,
			String target) {
		this.owner = messageSender;
		this.id = id;
		this.type = type;
		this.target = target;
	}

	@Override
	public final void run() {
		Message2 message = new Message2();
		FileInfo messageInfo = MessageSender.createMessageInfo(this.id,
				this.type);
		messageInfo.setShareCount(1);
		message.setFileInfo(messageInfo);
		message.setFileId(messageInfo.getFileId());
		message.setMsgId(CommonUtils.randomUuid());
		message.setSendTime(System.currentTimeMillis());
		message.setSendType(1);
		message.setReadStatus(0);
		message.setUserId(ClientSession.currentUser.getUserId());
		message.setMsgType(this.type);
		// A target unknown to the user info manager is used as a group id, with the current user
		// as sender; a known user becomes the sender and no group id is set. Both paths insert the
		// message row and then the file info, report the result with false, and queue the message.
		// No transaction is used and insert results are not checked.
		if (!this.owner.sdkSettings.getUserInfoManager().contains(this.target)) {
			message.setGroupId(this.target);
			message.setSenderId(ClientSession.currentUser.getUserId());
			this.owner.dbHelper.insertMsgRecord(message.toContentValues());
			this.owner.dbHelper.insertFileInfo(messageInfo.toContentValues());
			this.owner.sendMessageResult(this.target,
					message.getMsgId(), false);
			this.owner.queueMessage(message);
		} else {
			message.setSenderId(this.target);
			this.owner.dbHelper.insertMsgRecord(message.toContentValues());
			this.owner.dbHelper.insertFileInfo(messageInfo.toContentValues());
			this.owner.sendMessageResult(this.target,
					message.getMsgId(), false);
			this.owner.queueMessage(message);
		}
	}
}
