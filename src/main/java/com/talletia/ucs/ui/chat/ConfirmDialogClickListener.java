package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

/**
 * Deletes the bound message when the confirm button is pressed.
 */
final class ConfirmDialogClickListener
  implements DialogInterface.OnClickListener
{
  final DialogueActivity activity;
  private final String messageId;

  ConfirmDialogClickListener(DialogueActivity paramDialogueActivity, String paramString)
  {
    this.activity = paramDialogueActivity;
    this.messageId = paramString;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DialogueActivity.deleteMessage(this.activity, this.messageId);
  }
}
