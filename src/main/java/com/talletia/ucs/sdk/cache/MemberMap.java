package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.ContactInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone book entries known to the app (phone_register rows), keyed by phone number.
 */
public final class MemberMap
{
    private final Map<String, ContactInfo> contacts = new ConcurrentHashMap<String, ContactInfo>();

    /**
     * Replaces the whole map with the given entries.
     */
    public final void setContacts( List<ContactInfo> list )
    {
        contacts.clear();
        for ( ContactInfo contact : list )
        {
            contacts.put( contact.getUserPhone(), contact );
        }
    }

    public final Map<String, ContactInfo> getContacts()
    {
        return contacts;
    }

    public final boolean containsPhone( String phone )
    {
        return phone != null && contacts.containsKey( phone );
    }

    public final ContactInfo getContact( String phone )
    {
        return phone == null ? null : contacts.get( phone );
    }

    public final void removeContact( String phone )
    {
        contacts.remove( phone );
    }
}
