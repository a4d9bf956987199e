/*
 * Runnable that switches DialogueActivity's face panel to the "places" emoji category when run.
 */
package com.talletia.ucs.ui.chat;

final class EmojiPlacesSelector
  implements Runnable
{
  final DialogueActivity activity;

  EmojiPlacesSelector(DialogueActivity paramDialogueActivity)
  {
    this.activity = paramDialogueActivity;
  }

  @Override
  public final void run()
  {
    this.activity.facePanel.setCategory("places");
  }
}
