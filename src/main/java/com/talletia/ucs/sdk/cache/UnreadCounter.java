package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.Message2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unread incoming messages per conversation: the key is the groupId, or the senderId of a
 * one-to-one message (groupId "-1"). Opening a dialogue (setCurrentUri) drops its count.
 */
public final class UnreadCounter
{
    private final Map<String, Integer> unread = new HashMap<String, Integer>();

    private static String keyOf( Message2 message )
    {
        return "-1".equals( message.getGroupId() ) ? message.getSenderId() : message.getGroupId();
    }

    public final synchronized void addMessage( Message2 message )
    {
        String key = keyOf( message );
        Integer count = unread.get( key );
        unread.put( key, Integer.valueOf( count == null ? 1 : count.intValue() + 1 ) );
    }

    public final synchronized void putAll( List<Message2> messages )
    {
        for ( Message2 message : messages )
        {
            addMessage( message );
        }
    }

    public final synchronized boolean hasUnread( String uri )
    {
        return unread.containsKey( uri );
    }

    public final synchronized void removeConversation( String uri )
    {
        unread.remove( uri );
    }

    /**
     * The dialogue now shown; its messages are read, so its count is dropped.
     */
    public final synchronized void setCurrentUri( String uri )
    {
        unread.remove( uri );
    }

    /**
     * Unread messages over all conversations.
     */
    public final synchronized int getUnreadMessageCount()
    {
        int total = 0;
        for ( Integer count : unread.values() )
        {
            total += count.intValue();
        }
        return total;
    }

    public final synchronized void clear()
    {
        unread.clear();
    }
}
