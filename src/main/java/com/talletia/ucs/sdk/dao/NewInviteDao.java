/*
 * Keeps the rows of new_invite, each identified by an integer id, and returns them as
 * GroupJoinRequest objects. findByOwner reads rows with the highest id first, copies each column
 * into an entity, keeps defaults for absent columns and then closes the cursor. The two mark
 * methods move pending rows from status 0 to 1 in bulk. markPendingHandled covers rows whose
 * groupId is -1, and markPendingUserHandled covers rows where both userId and groupId differ from
 * -1.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;

import java.util.LinkedList;
import java.util.List;

public final class NewInviteDao extends BaseDao
{
    public NewInviteDao( SQLiteOpenHelper helper )
    {
        super( helper, "new_invite" );
    }

    public int deleteById( int requestId )
    {
        String where = buildWhere( new String[] { "id" } );
        // The int id becomes a string because the where values are bound as strings.
        String[] whereValue = new String[] { String.valueOf( requestId ) };
        return delete( where, whereValue );
    }

    public int updateById( int requestId, ContentValues value )
    {
        String where = buildWhere( new String[] { "id" } );
        String[] whereValue = new String[] { String.valueOf( requestId ) };
        // Returns the count of rows changed, which is zero when no row has this id.
        return update( value, where, whereValue );
    }

    public List findByOwner( String ownerId )
    {
        String where = buildWhere( new String[] { "ownerId" } );
        String[] whereValue = new String[] { ownerId };
        // Sorted by id descending, so higher ids come first.
        Cursor cursor = query( where, whereValue, "id DESC" );
        List<GroupJoinRequest> list = new LinkedList<GroupJoinRequest>();
        if ( cursor != null )
        {
            // 写入集合
            for ( cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext() )
            {
                // 数据实体类
                GroupJoinRequest entity = new GroupJoinRequest();

                // 请求id
                int column_id = cursor.getColumnIndex( "id" );
                // id is read as an int into requestId; an absent column keeps the entity default.
                entity.setRequestId( column_id == -1 ? entity.getRequestId() : cursor.getInt( column_id ) );
                // 用户id
                int column_ownerid = cursor.getColumnIndex( "ownerId" );
                entity.setOwnerId( column_ownerid == -1 ? entity.getOwnerId() : cursor.getString( column_ownerid ) );
                // 邀请者id
                int column_userid = cursor.getColumnIndex( "userId" );
                entity.setUserId( column_userid == -1 ? entity.getUserId() : cursor.getString( column_userid ) );
                // 邀请者名称
                int column_username = cursor.getColumnIndex( "userName" );
                entity.setUserName( column_username == -1 ? entity.getUserName() : cursor.getString( column_username ) );
                // 群id
                int column_groupid = cursor.getColumnIndex( "groupId" );
                entity.setGroupId( column_groupid == -1 ? entity.getGroupId() : cursor.getString( column_groupid ) );
                // 群名称
                int column_groupname = cursor.getColumnIndex( "groupName" );
                entity.setGroupName( column_groupname == -1 ? entity.getGroupName() : cursor
                        .getString( column_groupname ) );
                // 验证消息
                int column_verifymsg = cursor.getColumnIndex( "verifyMsg" );
                entity.setVerifyMsg( column_verifymsg == -1 ? entity.getVerifyMsg() : cursor
                        .getString( column_verifymsg ) );
                // 群标识
                int column_identifier = cursor.getColumnIndex( "identifier" );
                entity.setIdentifier( column_identifier == -1 ? entity.getIdentifier() : cursor
                        .getString( column_identifier ) );
                // 来源
                int column_sourcetype = cursor.getColumnIndex( "sourceType" );
                // sourceType and status are ints; all other fields are strings.
                entity.setSourceType( column_sourcetype == -1 ? entity.getSourceType() : cursor
                        .getInt( column_sourcetype ) );
                // 处理状态
                int column_status = cursor.getColumnIndex( "status" );
                entity.setStatus( column_status == -1 ? entity.getStatus() : cursor.getInt( column_status ) );

                list.add( entity );// 加入集合
            }
            // The cursor is closed after all rows are copied, and the returned list stays usable.
            cursor.close();// 释放资源
        }
        // 返回
        return list;
    }

    public int markPendingHandled( String ownerId )
    {
        ContentValues value = new ContentValues();
        // Only rows still at status 0 are switched, and only those with groupId -1.
        value.put( "status", 1 );
        String where = buildWhere( new String[] { "ownerId", "groupId", "status" } );
        String[] whereValue = new String[] { ownerId, String.valueOf( -1 ), String.valueOf( 0 ) };
        return update( value, where, whereValue );
    }

    public int markPendingUserHandled( String ownerId )
    {
        ContentValues value = new ContentValues();
        value.put( "status", 1 );
        // Written by hand because of the != tests; its four placeholders bind in order to ownerId,
        // -1, -1 and 0.
        String where = "ownerId = ? and userId != ? and groupId != ? and status = ?";
        String[] whereValue = new String[] { ownerId, String.valueOf( -1 ), String.valueOf( -1 ), String.valueOf( 0 ) };
        // Returns how many pending rows changed; rows with userId or groupId equal to -1 stay at
        // status 0.
        return update( value, where, whereValue );
    }
}
