package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.Message2;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the open dialogue in ascending send time. The list is null until the dialogue
 * sets it; clear() empties it in place, so an adapter holding the list stays attached to it.
 */
public final class ChatMessageList
{
    private List<Message2> messages;

    public final List<Message2> getMessages()
    {
        return messages;
    }

    public final void setMessages( List<Message2> messages )
    {
        this.messages = messages;
    }

    /**
     * Appends a new (newest) message.
     */
    public final void putMessage( Message2 message )
    {
        if ( messages == null )
        {
            messages = new ArrayList<Message2>();
        }
        messages.add( message );
    }

    /**
     * Returns null when no message has this id.
     */
    public final Message2 getMessage( String msgId )
    {
        if ( messages != null && msgId != null )
        {
            for ( Message2 message : messages )
            {
                if ( msgId.equals( message.getMsgId() ) )
                {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Puts the given message in place of the cached one with the same msgId.
     */
    public final void replaceMessage( Message2 message )
    {
        if ( messages != null && message != null )
        {
            for ( int i = 0 ; i < messages.size() ; i++ )
            {
                if ( message.getMsgId().equals( messages.get( i ).getMsgId() ) )
                {
                    messages.set( i, message );
                    break;
                }
            }
        }
    }

    public final void removeMessage( String msgId )
    {
        Message2 message = getMessage( msgId );
        if ( message != null )
        {
            messages.remove( message );
        }
    }

    public final void clear()
    {
        if ( messages != null )
        {
            messages.clear();
        }
    }
}
