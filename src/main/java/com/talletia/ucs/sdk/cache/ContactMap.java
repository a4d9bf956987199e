package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.LoginInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The saved logins (user_account rows), keyed by the decrypted account.
 */
public final class ContactMap
{
    private final Map<String, LoginInfo> logins = new ConcurrentHashMap<String, LoginInfo>();

    public final void add( List<LoginInfo> list )
    {
        for ( LoginInfo login : list )
        {
            logins.put( login.getAccount(), login );
        }
    }

    /**
     * Returns null when no login is saved for the account.
     */
    public final LoginInfo getLoginInfo( String account )
    {
        return account == null ? null : logins.get( account );
    }
}
