/*
 * Runnable that switches DialogueActivity's face panel to the "symbols" emoji category when run.
 */
package com.talletia.ucs.ui.chat;

final class EmojiSymbolsSelector
  implements Runnable
{
  final DialogueActivity activity;

  EmojiSymbolsSelector(DialogueActivity paramDialogueActivity)
  {
    this.activity = paramDialogueActivity;
  }

  @Override
  public final void run()
  {
    this.activity.facePanel.setCategory("symbols");
  }
}
