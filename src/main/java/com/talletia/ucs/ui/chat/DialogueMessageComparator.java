/*
 * Raw Comparator over Message2 for DialogueActivity; each argument is cast, so any other element
 * type throws ClassCastException.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.entity.Message2;

import java.util.Comparator;

/**
 * Orders dialogue messages by send time, oldest first.
 */
final class DialogueMessageComparator
  implements Comparator
{
  final DialogueActivity activity;

  DialogueMessageComparator(DialogueActivity paramDialogueActivity)
  {
    this.activity = paramDialogueActivity;
  }

  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    // Long.compare returns -1, 0 or 1; send times 100 and 200 give -1, and equal times give 0, so
    // a stable sort keeps them in their current order.
    return Long.compare(((Message2)paramObject1).getSendTime(), ((Message2)paramObject2).getSendTime());
  }
}
