/*
 * Runs the context-menu choice for a message received in a dialogue. Deleting lowers the shared
 * file's reference count in the database, removes the files once nothing refers to them, then
 * drops the message from the session's in-memory list and from the database and refreshes the chat
 * list. Copying puts the message text on the clipboard.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Message2;

final class ReceivedMessageMenuListener
    implements DialogInterface.OnClickListener
{
    final DialogueActivity activity;
    private final Message2 message;

    ReceivedMessageMenuListener(DialogueActivity paramDialogueActivity, Message2 paramMessage2)
    {
        this.activity = paramDialogueActivity;
        this.message = paramMessage2;
    }

    /**
     * Item 0 deletes the message, item 1 copies its text; other items do nothing.
     */
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        switch (paramInt)
        {
        case 0:
        {
            String str = this.message.getMsgId();
            int i = this.message.getMsgType();
            // Types 0, 4 and 5 carry no file; all others drop one file reference.
            if ((i != 0) && (i != 4) && (i != 5))
            {
                // The count drops by one for this message. Example: with two messages sharing a
                // file, the count goes from 2 to 1 and the files stay.
                this.activity.ucsDatabase.updateFileShareCount(this.message.getFileId(), -1);
                // The files are removed from disk only when no message references them any more.
                if (this.activity.ucsDatabase.findFileInfo(this.message.getFileId()).getShareCount() == 0)
                    SessionController.deleteMessageFiles(this.message.getFileInfo());
            }
            // The file link is cleared before the message is removed from memory and the database.
            this.message.setFileInfo((FileInfo) null);
            // Removal uses the id read before the file info was cleared. The in-memory list goes
            // first, so the adapter refresh below sees the list without this message.
            this.activity.clientSession.getMediaManager().removeMessage(str);
            this.activity.ucsDatabase.deleteMsgRecord(str);
            this.activity.chatAdapter.notifyDataSetChanged();
            break;
        }
        case 1:
            ((ClipboardManager)this.activity.getSystemService("clipboard")).setText(this.message.getContent());
            break;
        default:
            break;
        }
    }
}
