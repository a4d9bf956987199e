/*
 * Updates news_info rows matched by newsId through BaseDao's inherited update and returns the
 * number of rows changed.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;

public final class NewsInfoDao extends BaseDao
{
    public NewsInfoDao( SQLiteOpenHelper helper )
    {
        super( helper, "news_info" );
    }

    public int updateByNewsId( String newsId, ContentValues value )
    {
        String where = buildWhere( new String[] { "newsId" } );
        String[] whereValue = new String[] { newsId };
        // Zero when no row carries this newsId.
        return update( value, where, whereValue );
    }
}
