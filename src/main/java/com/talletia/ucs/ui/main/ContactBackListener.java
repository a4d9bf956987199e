/*
 * Click handler that finishes the contact activity, so the screen below it in the task shows
 * again.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

// closes the contact screen
final class ContactBackListener implements View.OnClickListener
{
    final ContactActivity activity;

    ContactBackListener(ContactActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public final void onClick(View view)
    {
        activity.finish();
    }
}
