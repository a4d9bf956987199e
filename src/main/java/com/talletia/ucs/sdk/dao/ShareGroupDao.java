/*
 * Reads and deletes share_group rows matched by ownerId and an integer groupId, mapping each row
 * to a GroupShareInfo. The group id is bound as its decimal string and read back with getInt,
 * while shareId stays a string. The lookup closes its cursor and returns an empty list when
 * nothing matches.
 */
package com.talletia.ucs.sdk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupShareInfo;

import java.util.LinkedList;
import java.util.List;

public final class ShareGroupDao extends BaseDao
{
    public ShareGroupDao( SQLiteOpenHelper helper )
    {
        super( helper, "share_group" );
    }

    public List findByOwnerAndGroup( String ownerId, int groupId )
    {
        String where = buildWhere( new String[] { "ownerId", "groupId" } );
        // String.valueOf turns, for example, groupId 7 into "7" so it can be bound next to
        // ownerId.
        String[] whereValue = new String[] { ownerId, String.valueOf( groupId ) };
        // No sort key, so row order follows the database.
        Cursor cursor = query( where, whereValue, null );
        List<GroupShareInfo> list = new LinkedList<GroupShareInfo>();

        if ( cursor != null )
        {
            // 写入集合
            for ( cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext() )
            {
                // 数据实体类
                GroupShareInfo entity = new GroupShareInfo();

                // 群id
                int column_groupid = cursor.getColumnIndex( "groupId" );
                // An absent column leaves the entity's default in place.
                entity.setGroupId( column_groupid == -1 ? entity.getGroupId() : cursor.getInt( column_groupid ) );
                // 用户id
                int column_ownerid = cursor.getColumnIndex( "ownerId" );
                entity.setOwnerId( column_ownerid == -1 ? entity.getOwnerId() : cursor.getString( column_ownerid ) );
                // 分享id
                int column_shareid = cursor.getColumnIndex( "shareId" );
                entity.setShareId( column_shareid == -1 ? entity.getShareId() : cursor.getString( column_shareid ) );

                list.add( entity );// 加入集合
            }
            cursor.close();// 释放资源
        }

        // 返回
        return list;
    }

    /**
     * Deletes the matching rows and returns how many were removed.
     */
    public int deleteByOwnerAndGroup( String ownerId, int groupId )
    {
        // Uses the same ownerId and groupId pairing as the lookup above, so it removes exactly the
        // rows findByOwnerAndGroup would return.
        String where = buildWhere( new String[] { "ownerId", "groupId" } );
        String[] whereValue = new String[] { ownerId, String.valueOf( groupId ) };
        return delete( where, whereValue );
    }
}
