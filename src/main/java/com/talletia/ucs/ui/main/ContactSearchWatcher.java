/*
 * After each edit, passes the search box text to the contact adapter, which refilters and redraws
 * the list. The before-change and on-change callbacks do nothing.
 */
package com.talletia.ucs.ui.main;

import android.text.Editable;
import android.text.TextWatcher;

// Text change callback
final class ContactSearchWatcher implements TextWatcher
{
    final ContactActivity activity;

    ContactSearchWatcher(ContactActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public final void afterTextChanged(Editable charsequence)
    {
        activity.adapter.setFilter(charsequence);
    }

    @Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
