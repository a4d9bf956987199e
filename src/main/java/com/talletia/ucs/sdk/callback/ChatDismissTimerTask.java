/*
 * TimerTask that, on the timer's thread, passes its ChatHelper to the static
 * ChatHelper.dismissTimer.
 */
package com.talletia.ucs.sdk.callback;

import java.util.TimerTask;

final class ChatDismissTimerTask extends TimerTask
{
    final ChatHelper owner;

    ChatDismissTimerTask(ChatHelper chatHelper)
    {
        this.owner = chatHelper;
    }

    @Override
    public final void run()
    {
        ChatHelper.dismissTimer(this.owner);
    }
}
