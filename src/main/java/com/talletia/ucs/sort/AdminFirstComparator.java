/*
 * Orders group members for display: the signed-in user first, then the group's creator, then
 * members whose role is "admin", then everyone else. Ties within the admin tier and within the
 * remaining members fall back to SortKeyComparator.compareStrings on the user card. A missing card
 * is treated as an empty key. Any pair that is not two GroupMember objects compares as equal.
 */
package com.talletia.ucs.sort;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;

public final class AdminFirstComparator extends SortKeyComparator
{
    @Override
    public final String getSortKey(Object obj)
    {
        if (obj instanceof GroupMember)
        {
            GroupMember gm = (GroupMember) obj;
            // A missing card becomes an empty key, which compareStrings places ahead of any
            // non-empty card.
            return gm.getUserCard() == null ? "" : gm.getUserCard();
        }
        else
        {
            return null;
        }
    }

    @Override
    public final int compare(Object lhs, Object rhs)
    {
        if (lhs instanceof GroupMember && rhs instanceof GroupMember)
        {
            GroupMember lhsGm = (GroupMember) lhs;
            GroupMember rhsGm = (GroupMember) rhs;
            // 自己
            if (lhsGm.getUserId().equals(ClientSession.currentUser.getUserId()))
            {
                // Compares against ClientSession.currentUser, so a user must be signed in whenever
                // this comparator runs.
                return -1;
            }
            else if (rhsGm.getUserId().equals(ClientSession.currentUser.getUserId()))
            {
                return 1;
            }
            else
            {
                // 创建者
                GroupInfo groupInfo = UCSApplication.getInstance().getSdkCore().getContactManager().getGroup(lhsGm.getGroupId());
                // The creator is read from lhs's group only, so both members are expected to come
                // from the same group.
                if (lhsGm.getUserId().equals(groupInfo.getCreatorId()))
                {
                    return -1;
                }
                else if (rhsGm.getUserId().equals(groupInfo.getCreatorId()))
                {
                    return 1;
                }
                else
                {
                    // 管理员
                    if ("admin".equals(lhsGm.getUserRole()) && "admin".equals(rhsGm.getUserRole()))
                    {
                        // 都为管理员，按拼音排序
                        return SortKeyComparator.compareStrings(getSortKey(lhs), getSortKey(rhs));
                    }
                    else if ("admin".equals(lhsGm.getUserRole()))
                    {
                        return -1;
                    }
                    else if ("admin".equals(rhsGm.getUserRole()))
                    {
                        return 1;
                    }
                    else
                    {
                        return SortKeyComparator.compareStrings(getSortKey(lhs), getSortKey(rhs));
                    }
                }
            }
        }
        else
        {
            // Mixed or foreign types count as equal, so a stable sort keeps their existing
            // relative order.
            return 0;
        }
    }
}
