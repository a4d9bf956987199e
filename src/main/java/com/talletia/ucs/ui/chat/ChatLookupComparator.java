/*
 * Orders Message2 objects from ChatLookupActivity by send time, earliest first. Each argument is
 * cast, so any other type in the list throws ClassCastException.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.entity.Message2;

import java.util.Comparator;

final class ChatLookupComparator
  implements Comparator
{
  final ChatLookupActivity activity;

  ChatLookupComparator(ChatLookupActivity paramChatLookupActivity)
  {
    this.activity = paramChatLookupActivity;
  }

  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    // Long.compare avoids the overflow that subtracting two long timestamps could cause.
    return Long.compare(((Message2)paramObject1).getSendTime(), ((Message2)paramObject2).getSendTime());
  }
}
