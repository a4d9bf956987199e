/*
 * Runnable that passes one message to MessageSender.sendSingleMessage on whichever thread runs it,
 * and holds the message until then.
 */
package com.talletia.ucs.sdk.callback;

import com.talletia.ucs.sdk.entity.Message2;

final class SaveMessageRunnable implements Runnable
{
    
    private final Message2 message;
    
    final MessageSender owner;
    
    SaveMessageRunnable(MessageSender messageSender, Message2 message)
    {
        this.owner = messageSender;
        this.message = message;
    }
    
    @Override
    public final void run()
    {
        this.owner.sendSingleMessage(this.message);
    }
}
