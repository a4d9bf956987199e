/*
 * Gives each DAO insert, update, delete and query on the single table it was built with, and opens
 * the database through the shared SQLiteOpenHelper on every call. Subclasses build WHERE clauses
 * with buildWhere and pass the matching values separately as arguments.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Common table access for the DAOs: one table per DAO, values always bound as ? parameters.
 */
public abstract class BaseDao
{
    protected final SQLiteOpenHelper dbHelper;

    protected final String tableName;

    protected BaseDao( SQLiteOpenHelper dbHelper, String tableName )
    {
        this.dbHelper = dbHelper;
        this.tableName = tableName;
    }

    /**
     * Builds "c1 = ? and c2 = ?" from the column names; the values go into the selection args.
     */
    protected String buildWhere( String[] columns )
    {
        StringBuilder where = new StringBuilder();
        // For {"userId", "ownerId"} this yields "userId = ? and ownerId = ?". An empty array
        // yields "", which SQLiteDatabase treats as no WHERE clause.
        for ( int i = 0 ; i < columns.length ; i++ )
        {
            if ( i > 0 )
            {
                where.append( " and " );
            }
            where.append( columns[i] ).append( " = ?" );
        }
        return where.toString();
    }

    /**
     * A null selection returns every row. orderBy may carry a "limit n offset m" tail. The cursor
     * is returned open; the caller closes it.
     */
    public Cursor query( String selection, String[] selectionArgs, String orderBy )
    {
        // A null column list returns every column of the table.
        return dbHelper.getReadableDatabase().query( tableName, null, selection, selectionArgs, null, null,
                orderBy );
    }

    /**
     * Returns the new row id, or -1 when the row was rejected (for example a duplicate key).
     */
    public long insert( ContentValues values )
    {
        return dbHelper.getWritableDatabase().insert( tableName, null, values );
    }

    public int update( ContentValues values, String where, String[] whereArgs )
    {
        return dbHelper.getWritableDatabase().update( tableName, values, where, whereArgs );
    }

    public int delete( String where, String[] whereArgs )
    {
        // A null where deletes every row. The return value is the number of rows removed.
        return dbHelper.getWritableDatabase().delete( tableName, where, whereArgs );
    }
}
