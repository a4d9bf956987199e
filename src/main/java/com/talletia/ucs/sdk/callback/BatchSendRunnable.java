/*
 * Saves one file message per recipient in a single database transaction, then reports and sends
 * them through the owning MessageSender. Each recipients entry gives a message id as key and a
 * recipient as value. All messages share the file info, the type flag and a share id taken from
 * the time value. The transaction is marked successful, and the follow-up calls are made, only
 * when the insert results sum to zero.
 */
package com.talletia.ucs.sdk.callback;

import android.text.TextUtils;

import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class BatchSendRunnable implements Runnable {

	final MessageSender owner;

	/**
	 * Keys become message ids and values become recipients; the map's size is passed on as the
	 * share count.
	 */
	private final Map recipients;

	private final FileInfo info;

	private final int flag;

	private final long time;

	BatchSendRunnable(MessageSender messageSender, Map recipients, FileInfo info,
			int flag, long time) {
		this.owner = messageSender;
		this.recipients = recipients;
		this.info = info;
		this.flag = flag;
		this.time = time;
	}

	@Override
	public final void run() {
		List messages = new ArrayList();
		this.owner.dbHelper.beginTransaction();
		Message2 messageInfo = null;
		int insertResult = 0;
		Iterator iterator = this.recipients.keySet().iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}

			String key = (String) iterator.next();
			String recipient = (String) this.recipients.get(key);
			Message2 message = new Message2();
			message.setFileInfo(this.info);
			message.setFileId(this.info.getFileId());
			message.setSendType(1);
			message.setReadStatus(0);
			message.setUserId(ClientSession.currentUser.getUserId());
			message.setMsgType(this.flag);
			message.setShareId(this.time);
			// A recipient known to the user info manager is addressed as a user with groupId "-1";
			// anything else is used as a group id, with the current user as sender.
			if (this.owner.sdkSettings.getUserInfoManager().contains(recipient)) {
				message.setSenderId(recipient);
				message.setGroupId("-1");
			} else {
				message.setGroupId(recipient);
				message.setSenderId(ClientSession.currentUser.getUserId());
			}

			message.setMsgId(key);
			message.setSendTime(System.currentTimeMillis());
			insertResult += this.owner.dbHelper.insertMsgRecord(message.toContentValues());
			messages.add(message);
			// Keeps the last message addressed to ClientSession.groupId, which is reported as a
			// result after the commit.
			if ((TextUtils.isEmpty(ClientSession.groupId))
					|| (!recipient.equals(ClientSession.groupId))) {
				continue;
			}

			messageInfo = message;
		}

		if (insertResult == 0) {
			this.owner.dbHelper.setTransactionSuccessful();
		}

		this.owner.dbHelper.endTransaction();
		// Any nonzero insert return skips the success mark, the result report, the share count
		// update and the send.
		if (insertResult != 0) {
			return;
		}

		if (messageInfo != null) {
			this.owner.sendMessageResult(ClientSession.groupId,
					messageInfo.getMsgId(), true);
		}

		this.owner.dbHelper.updateFileShareCount(this.info.getFileId(),
				this.recipients.size());
		this.owner.sendMessages(messages);
	}
}
