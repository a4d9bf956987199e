/*
 * Summarises one conversation for a list row: its session id, last sender, message type, text,
 * time and a count. previewOf turns a message into short preview text. getDisplayText builds the
 * row's line by prefixing the sender, with the group name for group sessions, then replacing
 * emoticon tags and shortening long text. Equality and hashing use only sessionId.
 */
package com.talletia.ucs.sdk.entity;

import android.content.Context;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.session.ClientSession;

import org.apache.http.util.LangUtils;

public final class ConversationSummary
{
	private String sessionId;
	private String senderName;
	private int messageType;
	private String content;
	private long timestamp;
	private int count;
	
	/**
	 * Type 0 yields the message's own text, types 1 to 3 yield localized placeholder strings, and
	 * any other type yields the empty string.
	 */
	public static String previewOf(Message2 msg) {
		String preview = "";
		Context ctx = UCSApplication.getInstance();
		if (msg.getMsgType() == 0) {
			preview = msg.getContent();
		} else if (msg.getMsgType() == 1) {
			preview = ctx.getString(R.string.pic);
		} else if (msg.getMsgType() == 2) {
			preview = ctx.getString(R.string.audio);
		} else if (msg.getMsgType() == 3) {
			preview = ctx.getString(R.string.video);
		}
		return preview;
	}
	
	public final String getSessionId() {
		return sessionId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final String getSenderName() {
		return senderName;
	}

	public final void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public final int getMessageType() {
		return messageType;
	}

	public final void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	@Override
	public final boolean equals(Object object) {  
        boolean sameSame = false;  
  
        if (this == object) {  
            sameSame = true;  
        } else if (object != null && getClass() == object.getClass()) {  
        	ConversationSummary another = (ConversationSummary) object;  
            sameSame = (sessionId == null) ? another.sessionId == null  
                    : sessionId.equals(another.sessionId);  
        }  
  
        return sameSame;  
    }

	public final String getDisplayText() {
		Context ctx = UCSApplication.getInstance();
		ClientSession sdk = UCSApplication.getInstance().getSdkCore();
		String displayedContent = senderName;
		// Group sessions are checked first; a session id known to neither manager gets the bare
		// sender name with no separator.
		if (sdk.getContactManager().contains(sessionId)) {
			GroupInfo grp = sdk.getContactManager().getGroup(sessionId);
			displayedContent = ctx.getString(R.string.group_msg, senderName, grp.getGroupName()) + " ";
		} else if (sdk.getUserInfoManager().contains(sessionId)) {
			displayedContent = senderName + ": ";
		}
		
		// replace all [e]XXXXXX[:e] to [表情]
		String processedContent = this.content.replaceAll("\\[e\\][0-9a-zA-Z_]+\\[:e\\]", "[表情]");
		
		final int maxLen = 30;
		if (processedContent.length() > maxLen) {
			// cut after a closing bracket close to the limit so that a tag is not split
			int endIndex = processedContent.indexOf(']', maxLen) + 1;
			// Example with 40 characters: a ']' at index 31 gives endIndex 32, which is under 34,
			// so 32 characters are kept; a ']' at 35 gives 36, so the cut falls at 30. No ']' at
			// or after index 30 gives 0 and also cuts at 30.
			if (endIndex > 0 && endIndex < maxLen + 4) {
				displayedContent += processedContent.substring(0, endIndex);
			} else {
				displayedContent += processedContent.substring(0, maxLen);
			}
			displayedContent += "..";
		} else {
			displayedContent += processedContent;
		}
		
		return displayedContent;
	}
	
	@Override
	public final int hashCode() {
		int seed = 17;
		
        seed=LangUtils.hashCode(seed,sessionId);

        return seed;
	}
}
