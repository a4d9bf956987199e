package com.talletia.ucs.sdk.callback;

import com.talletia.ucs.sdk.entity.Message2;

/**
 * Downloads a received file from its url on the single executor; the result arrives as 30005.
 */
final class DispatchTask implements Runnable
{
    final MessageSender owner;

    private final String url;

    private final Message2 message;

    DispatchTask(MessageSender messageSender, String url, Message2 message)
    {
        this.owner = messageSender;
        this.url = url;
        this.message = message;
    }

    @Override
    public final void run()
    {
        this.owner.fetchFile(this.url, this.message, 1);
    }
}
