/*
 * Maps the group_member table, keyed by groupId plus userId, to GroupMember objects using
 * BaseDao's inherited query, update and delete calls. Reads go through readGroupMembers, which
 * copies each cursor row into a new entity and leaves a field at its default when the column is
 * absent. It then closes the cursor and returns a list that is never null. Methods filter either
 * by a whole group or by one member of a group, binding values in the same order as the column
 * names given to buildWhere.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.LinkedList;
import java.util.List;

public final class GroupMemberDao extends BaseDao
{
    public GroupMemberDao( SQLiteOpenHelper helper )
    {
        super( helper, "group_member" );
    }

    // 从数据库读取数据
    private static List readGroupMembers( Cursor cursor )
    {
        List<GroupMember> list = new LinkedList<GroupMember>();
        if ( cursor != null )
        {
            for ( cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext() )
            {
                // 实体类
                GroupMember groupMemberEntity = new GroupMember();

                // 群id
                int column_groupid = cursor.getColumnIndex( "groupId" );
                // A missing column (index -1) leaves the field at GroupMember's default instead of
                // failing.
                groupMemberEntity.setGroupId( column_groupid == -1 ? groupMemberEntity.getGroupId() : cursor
                        .getString( column_groupid ) );
                // 用户id
                int column_userid = cursor.getColumnIndex( "userId" );
                groupMemberEntity.setUserId( column_userid == -1 ? groupMemberEntity.getUserId() : cursor
                        .getString( column_userid ) );
                // 名片
                int column_usercard = cursor.getColumnIndex( "userCard" );
                groupMemberEntity.setUserCard( column_usercard == -1 ? groupMemberEntity.getUserCard() : cursor
                        .getString( column_usercard ) );
                // 角色
                int column_userrole = cursor.getColumnIndex( "userRole" );
                // userRole is read as a string, unlike the int role column of group_info.
                groupMemberEntity.setUserRole( column_userrole == -1 ? groupMemberEntity.getUserRole() : cursor
                        .getString( column_userrole ) );

                list.add( groupMemberEntity );
            }
            // Closed after the loop; the list holds copied values, so nothing keeps a reference to
            // the cursor.
            cursor.close();
        }
        return list;
    }

    public int updateByIds( String groupId, String userId, ContentValues values )
    {
        String where = buildWhere( new String[] { "groupId", "userId" } );
        String[] whereValue = new String[] { groupId, userId };
        return update( values, where, whereValue );
    }

    public GroupMember findByIds( String groupId, String userId )
    {
        String where = buildWhere( new String[] { "groupId", "userId" } );
        String[] whereValue = new String[] { groupId, userId };
        Cursor cursor = query( where, whereValue, null );
        List<GroupMember> list = readGroupMembers( cursor );
        // Null means no member row for this pair; any rows after the first are ignored.
        return ( list == null || list.size() <= 0 ) ? null : list.get( 0 );
    }

    public List findByGroupId( String groupId )
    {
        String where = buildWhere( new String[] { "groupId" } );
        String[] whereValue = new String[] { groupId };
        Cursor cursor = query( where, whereValue, null );
        // No sort key is passed, so row order is whatever the database returns.
        List<GroupMember> list = readGroupMembers( cursor );
        return list;
    }

    public int deleteByGroupId( String groupId )
    {
        String where = buildWhere( new String[] { "groupId" } );
        String[] whereValue = new String[] { groupId };
        // Removes every member row of the group at once and returns the count.
        return delete( where, whereValue );
    }

    public int deleteByIds( String groupId, String userId )
    {
        String where = buildWhere( new String[] { "groupId", "userId" } );
        String[] whereValue = new String[] { groupId, userId };
        return delete( where, whereValue );
    }
}
