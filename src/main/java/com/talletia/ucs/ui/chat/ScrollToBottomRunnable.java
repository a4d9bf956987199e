/*
 * Runnable that selects the last adapter row, index count minus one, in the activity's list view.
 */
package com.talletia.ucs.ui.chat;

final class ScrollToBottomRunnable
  implements Runnable
{
  final DialogueActivity activity;

  ScrollToBottomRunnable(DialogueActivity paramDialogueActivity)
  {
    this.activity = paramDialogueActivity;
  }

  @Override
  public final void run()
  {
    this.activity.listView.setSelection(this.activity.chatAdapter.getCount() - 1);
  }
}
