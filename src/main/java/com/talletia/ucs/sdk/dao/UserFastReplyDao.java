/*
 * Binds the inherited BaseDao operations to the user_fast_reply table and adds no methods of its
 * own.
 */
package com.talletia.ucs.sdk.dao;

import android.database.sqlite.SQLiteOpenHelper;

public final class UserFastReplyDao extends BaseDao
{
    public UserFastReplyDao( SQLiteOpenHelper helper )
    {
        super( helper, "user_fast_reply" );
    }

}
