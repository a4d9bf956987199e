/*
 * Positive-button handler of the friend delete dialog: it clears the local data held for the
 * activity's userId through SessionController, then shows a short completion toast.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.callback.SessionController;

/**
 * the FriendDeleteClickListener.用户好友删除对话框的确定按钮的监听实现类<br>
 */
final class FriendDeleteClickListener implements DialogInterface.OnClickListener
{
    final ChatDetailFriendActivity activity;

    FriendDeleteClickListener(ChatDetailFriendActivity paramChatDetailFriendActivity)
    {
        this.activity = paramChatDetailFriendActivity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        SessionController.clearUserData(activity.userId);
        // The literal 0 is Toast.LENGTH_SHORT; the toast is shown without checking anything
        // clearUserData returns.
        Toast.makeText(activity, R.string.msg_delete_complete, 0).show();
    }
}
