/*
 * Confirm button of the resend dialog: whatever button index arrives, it hands the message id it
 * was built with to the activity's static resend method.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

/**
 * Resends the bound message when the confirm button is pressed.
 */
final class ResendConfirmListener
  implements DialogInterface.OnClickListener
{
  final DialogueActivity activity;
  private final String messageId;

  ResendConfirmListener(DialogueActivity paramDialogueActivity, String paramString)
  {
    this.activity = paramDialogueActivity;
    this.messageId = paramString;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DialogueActivity.resendMessage(this.activity, this.messageId);
  }
}
