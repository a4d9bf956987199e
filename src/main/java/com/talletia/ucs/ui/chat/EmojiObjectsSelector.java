/*
 * Runnable that switches DialogueActivity's face panel to the "objects" emoji category when run.
 */
package com.talletia.ucs.ui.chat;

final class EmojiObjectsSelector
  implements Runnable
{
  final DialogueActivity activity;

  EmojiObjectsSelector(DialogueActivity paramDialogueActivity)
  {
    this.activity = paramDialogueActivity;
  }

  @Override
  public final void run()
  {
    this.activity.facePanel.setCategory("objects");
  }
}
