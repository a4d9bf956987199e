/*
 * Orders group members by their user card with SortKeyComparator's rules; a missing card becomes
 * an empty key, and non-members get a null key.
 */
package com.talletia.ucs.sort;

import com.talletia.ucs.sdk.entity.GroupMember;

public final class ContactNameComparator extends SortKeyComparator
{

    @Override
    public final String getSortKey(Object obj)
    {
        if (obj instanceof GroupMember)
        {
            GroupMember gm = (GroupMember) obj;
            return gm.getUserCard() == null ? "" : gm.getUserCard();
        }
        else
        {
            return null;
        }
    }

}
