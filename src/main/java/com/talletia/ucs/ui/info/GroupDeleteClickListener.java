/*
 * Positive-button handler of the group delete dialog: it clears the local data held for the
 * activity's groupId through SessionController, then shows a short completion toast.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.callback.SessionController;

/**
 * the GroupDeleteClickListener.群删除对话框确认按钮的监听实现类<br>
 */
final class GroupDeleteClickListener implements DialogInterface.OnClickListener
{
    final ChatDetailGroupActivity activity;

    GroupDeleteClickListener(ChatDetailGroupActivity paramChatDetailGroupActivity)
    {
        this.activity = paramChatDetailGroupActivity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        SessionController.clearGroupData(activity.groupId);
        // The literal 0 is Toast.LENGTH_SHORT; no result from clearGroupData is checked before the
        // toast.
        Toast.makeText(activity, R.string.msg_delete_complete, 0).show();
    }
}
