/*
 * Runnable that switches DialogueActivity's face panel to the "nature" emoji category when run.
 */
package com.talletia.ucs.ui.chat;

final class EmojiNatureSelector
  implements Runnable
{
  final DialogueActivity activity;

  EmojiNatureSelector(DialogueActivity paramDialogueActivity)
  {
    this.activity = paramDialogueActivity;
  }

  @Override
  public final void run()
  {
    this.activity.facePanel.setCategory("nature");
  }
}
