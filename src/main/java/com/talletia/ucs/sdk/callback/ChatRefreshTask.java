/*
 * Runnable that refreshes the owner's handler registry for the current user, reading
 * ClientSession.currentUser when it runs rather than when it is created.
 */
package com.talletia.ucs.sdk.callback;

import com.talletia.ucs.sdk.session.ClientSession;

final class ChatRefreshTask implements Runnable
{
    final ChatHelper owner;

    ChatRefreshTask(ChatHelper chatHelper)
    {
        this.owner = chatHelper;
    }

    @Override
    public final void run()
    {
        this.owner.handlerRegistry.refresh(ClientSession.currentUser.getUserId());
    }
}
