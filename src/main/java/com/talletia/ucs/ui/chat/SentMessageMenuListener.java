/*
 * Runs the context-menu choice for a message the user sent. Item 0 deletes it with the same
 * file-reference counting as for received messages, item 1 opens the resend dialog, and item 2
 * copies the text. Both the message and a separate id are bound at construction: delete reads the
 * id from the message, while resend uses the stored msgId.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.entity.Message2;

/**
 * @ClassName: SentMessageMenuListener
 * @Description: TODO(对话消息菜单项事件监听器)
 */
final class SentMessageMenuListener implements DialogInterface.OnClickListener {
    final DialogueActivity activity;
    private final Message2 message;
    /**
     * Id handed to the resend dialog. It is kept apart from the message, so resend uses whatever
     * id the caller supplied.
     */
    private final String msgId;

    SentMessageMenuListener(DialogueActivity activity_, Message2 message_, String msgId_) {
        activity = activity_;
        message = message_;
        msgId = msgId_;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // TODO(处理对话消息菜单项点击)
        switch (which) {
            case 0:
                // TODO(删除消息)

                String strMessageId = message.getMsgId();

                int mType = message.getMsgType();
                // Only message types other than 0, 4 and 5 carry a file record, so only these
                // touch the file store before the message is removed.
                if (mType != 0 && mType != 4 && mType != 5) {
                    // 删除当前消息所对应的文件
                    activity.ucsDatabase.updateFileShareCount(message.getFileId(), -1);
                    // The files on disk are deleted only when the stored share count reads 0 after
                    // the update.
                    if (activity.ucsDatabase.findFileInfo(message.getFileId()).getShareCount() == 0) {

                        // Example: a file shared by two messages starts at count 2. Deleting one
                        // leaves 1 and keeps the files; deleting the second reaches 0 and removes
                        // them.
                        SessionController.deleteMessageFiles(message.getFileInfo());

                    }
                }

                // The file info is cleared before the message leaves the cache and the store.
                message.setFileInfo(null);
                // The cache is updated before the database, so the adapter refresh below works
                // from the cache without this message.
                activity.clientSession.getMediaManager().removeMessage(strMessageId);

                // 通知到数据库删除
                activity.ucsDatabase.deleteMsgRecord(strMessageId);

                activity.chatAdapter.notifyDataSetChanged();
                break;
            case 1:
                // This only shows the confirm dialog; the resend runs when that dialog's confirm
                // button is pressed.
                DialogueActivity.showResendDialog(activity, msgId);
                break;
            case 2:
                // The text-based clipboard API is used; it sets plain text with no label.
                ClipboardManager cm = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(message.getContent());
                break;
            default:
                break;
        }
    }
}
