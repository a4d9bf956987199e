package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The groups the current user belongs to, keyed by groupId. Concurrent for the same reason as
 * UserCache.
 */
public final class GroupCache
{
    private final Map<String, GroupInfo> groups = new ConcurrentHashMap<String, GroupInfo>();

    public final boolean contains( String groupId )
    {
        return groupId != null && groups.containsKey( groupId );
    }

    /**
     * Returns null when the group is not cached.
     */
    public final GroupInfo getGroup( String groupId )
    {
        return groupId == null ? null : groups.get( groupId );
    }

    public final Map<String, GroupInfo> getAll()
    {
        return groups;
    }

    public final void putGroup( GroupInfo group )
    {
        groups.put( group.getGroupId(), group );
    }

    public final void removeGroup( String groupId )
    {
        groups.remove( groupId );
    }

    public final void putAll( List<GroupInfo> list )
    {
        for ( GroupInfo group : list )
        {
            putGroup( group );
        }
    }
}
