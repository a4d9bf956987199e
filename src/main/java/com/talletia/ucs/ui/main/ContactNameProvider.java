/*
 * Gives SortKeyComparator the contact's user name as the sort key; any object that is not a
 * ContactInfo, including null, yields a null key.
 */
package com.talletia.ucs.ui.main;

import com.talletia.ucs.sort.SortKeyComparator;
import com.talletia.ucs.sdk.entity.ContactInfo;

// Sort key provider
final class ContactNameProvider extends SortKeyComparator
{
    final ContactActivity activity;

    @Override
    public final String getSortKey(Object obj)
    {
        return (obj instanceof ContactInfo) ? ((ContactInfo)obj).getUserName() : null;
    }

    ContactNameProvider(ContactActivity activity)
    {
        this.activity = activity;
    }

}
