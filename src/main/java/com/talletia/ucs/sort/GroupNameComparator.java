/*
 * Orders GroupInfo objects by group name with SortKeyComparator's rules; any other object gets a
 * null key, which sorts first.
 */
package com.talletia.ucs.sort;

import com.talletia.ucs.sdk.entity.GroupInfo;

public final class GroupNameComparator extends SortKeyComparator
{
    @Override
    public final String getSortKey(Object obj)
    {
        if (obj instanceof GroupInfo)
        {
            return ((GroupInfo) obj).getGroupName();
        }
        else
        {
            return null;
        }
    }

}
