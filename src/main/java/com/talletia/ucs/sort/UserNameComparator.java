/*
 * Orders UserInfo objects by display name with SortKeyComparator's rules; any other object gets a
 * null key, which sorts first.
 */
package com.talletia.ucs.sort;

import com.talletia.ucs.sdk.entity.UserInfo;

public final class UserNameComparator extends SortKeyComparator
{
    @Override
    public final String getSortKey(Object obj)
    {
        if (obj instanceof UserInfo)
        {
            return ((UserInfo) obj).getDisplayName();
        }
        else
        {
            return null;
        }
    }

}
