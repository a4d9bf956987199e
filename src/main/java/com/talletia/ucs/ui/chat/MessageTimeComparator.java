/*
 * Orders Message2 objects by ascending send time; for example, times 5 and 9 give -1 and equal
 * times give 0. Objects of any other type fail the cast.
 */
package com.talletia.ucs.ui.chat;

import java.util.Comparator;

import com.talletia.ucs.sdk.entity.Message2;

final class MessageTimeComparator implements Comparator {
	final ChatLookupDetailActivity activity;
	
	MessageTimeComparator(ChatLookupDetailActivity chatLookupDetailActivity) {
		activity = chatLookupDetailActivity;
	}

	public final int compare(Object obj1, Object obj2) {
		Message2 msg1 = (Message2) obj1;
		Message2 msg2 = (Message2) obj2;
		// 直接相减转int在时间相差较大时会溢出
		return msg1.getSendTime() < msg2.getSendTime() ? -1
				: (msg1.getSendTime() == msg2.getSendTime() ? 0 : 1);
	}

}
