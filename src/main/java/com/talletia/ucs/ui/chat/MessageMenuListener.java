package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.entity.Message2;

/**
 * @ClassName: MessageMenuListener
 * @Description: TODO(对话消息菜单项事件监听器)
 */
final class MessageMenuListener implements DialogInterface.OnClickListener {
    final DialogueActivity activity;
    private final Message2 message;
    private final String text;

    MessageMenuListener(DialogueActivity activity_, Message2 message_, String text_) {
        activity = activity_;
        message = message_;
        text = text_;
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
                    activity.messageStore.updateFileState(message.getFileId(), -1);
                    // The files on disk are deleted only when the stored file state reads 0 after
                    // the update.
                    if (activity.messageStore.getFile(message.getFileId()).getState() == 0) {

                        SessionController.deleteMessageFiles(message.getFileInfo());

                    }
                }

                // The file info is cleared before the message leaves the cache and the store.
                message.setFileInfo(null);
                // The cache is updated before the database, so the adapter refresh below works
                // from the cache without this message.
                activity.dataManager.getMessageCache().removeMessage(strMessageId);

                // 通知到数据库删除
                activity.messageStore.deleteMessage(strMessageId);

                activity.chatAdapter.notifyDataSetChanged();
                break;
            case 1:
                DialogueActivity.forwardText(activity, text);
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
