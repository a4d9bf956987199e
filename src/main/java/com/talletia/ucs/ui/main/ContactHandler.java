/*
 * Main-thread handler that refreshes the contact list adapter on message codes 53 and 54, and
 * re-sorts the contacts on code 90. It holds the activity only weakly.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

// activity handler
final class ContactHandler extends Handler
{
    protected final WeakReference activityRef;

    public ContactHandler(ContactActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    @Override
	public final void handleMessage(Message msg)
    {
        // This is null once the activity has been collected, and then any late message is ignored.
        ContactActivity activity = (ContactActivity)activityRef.get();
        if (activity == null)
        {
            return;
        }
        // dispatch handle action
        switch (msg.what)
        {
            case 53:
            case 54:
                activity.adapter.notifyDataSetChanged();
                break;

            case 90:
                activity.sortContacts();
                break;
        }
    }
}
