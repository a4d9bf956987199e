/*
 * Holds the three text views of one contact row so ContactAdapter can rebind a recycled row
 * without calling findViewById again.
 */
package com.talletia.ucs.ui.main;

import android.widget.TextView;

// view holder for the contact list
final class ContactHolder
{
    final ContactAdapter adapter;
    TextView nameView;
    TextView phoneView;
    TextView statusView;

    ContactHolder(ContactAdapter contactAdapter)
    {
        super();
        adapter = contactAdapter;
    }

}
