package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current user's friends in memory, keyed by userId. IMS callbacks and the UI both use it, so
 * the map is concurrent and may be walked while it changes.
 */
public final class UserCache
{
    private final Map<String, UserInfo> users = new ConcurrentHashMap<String, UserInfo>();

    public final boolean contains( String userId )
    {
        return userId != null && users.containsKey( userId );
    }

    /**
     * Returns null when the user is not a cached friend.
     */
    public final UserInfo getUserInfo( String userId )
    {
        return userId == null ? null : users.get( userId );
    }

    public final Map<String, UserInfo> getAll()
    {
        return users;
    }

    public final void addUser( UserInfo user )
    {
        users.put( user.getUserId(), user );
    }

    public final void removeUser( String userId )
    {
        users.remove( userId );
    }

    public final void putAll( List<UserInfo> list )
    {
        for ( UserInfo user : list )
        {
            addUser( user );
        }
    }
}
