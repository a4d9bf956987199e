/*
 * Stores per-user behaviour records in user_behaviour, each with an integer id, a userId and an
 * event string. findByUserId returns one user's records sorted by event, mapping rows to
 * BehaviourEvent and keeping defaults for missing columns. deleteById removes a single record,
 * turning its id into a string for binding.
 */
package com.talletia.ucs.sdk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.BehaviourEvent;

import java.util.LinkedList;
import java.util.List;

public final class UserBehaviourDao extends BaseDao
{
    public UserBehaviourDao( SQLiteOpenHelper helper )
    {
        super( helper, "user_behaviour" );
    }

    public int deleteById( int recordId )
    {
        String where = buildWhere( new String[] { "id" } );
        String[] whereValue = new String[] { String.valueOf( recordId ) };
        return delete( where, whereValue );
    }

    public List findByUserId( String userId )
    {
        String where = buildWhere( new String[] { "userId" } );
        String[] whereValue = new String[] { userId };
        // Sorted by event rather than id, so records with the same event sit together.
        Cursor cursor = query( where, whereValue, "event" );
        List<BehaviourEvent> list = new LinkedList<BehaviourEvent>();
        if ( cursor != null )
        {
            // 写入集合
            for ( cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext() )
            {
                // 数据实体类
                BehaviourEvent entity = new BehaviourEvent();

                // 行为记录id
                int column_id = cursor.getColumnIndex( "id" );
                // id is read as an int; userId and event are strings.
                entity.setRecordId( column_id == -1 ? entity.getRecordId() : cursor.getInt( column_id ) );
                // 用户标识
                int column_userid = cursor.getColumnIndex( "userId" );
                entity.setUserId( column_userid == -1 ? entity.getUserId() : cursor.getString( column_userid ) );
                // 行为
                int column_event = cursor.getColumnIndex( "event" );
                entity.setEvent( column_event == -1 ? entity.getEvent() : cursor.getString( column_event ) );

                list.add( entity );// 加入集合
            }
            // Closed after the loop; a null cursor simply gives an empty list.
            cursor.close();// 释放资源
        }
        // 返回
        return list;

    }

}
