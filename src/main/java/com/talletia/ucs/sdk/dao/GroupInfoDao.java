/*
 * Reads and writes rows of the group_info table through the query, update and delete helpers
 * inherited from BaseDao. Each method passes column names to buildWhere and binds the caller's
 * values in the same order. Rows are keyed by the pair groupId and ownerId, so the same group can
 * appear once per owner. Every read hands its cursor to readGroupInfos, which turns each row into
 * a GroupInfo, closes the cursor and returns a list that is empty rather than null when nothing
 * matches.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.LinkedList;
import java.util.List;

public final class GroupInfoDao extends BaseDao
{
    public GroupInfoDao( SQLiteOpenHelper helper )
    {
        // Passes the table name that every inherited query, update and delete in this class runs
        // against.
        super( helper, "group_info" );
    }

    // 从数据库读取数据
    private static List readGroupInfos( Cursor cursor )
    {
        // A fresh list is built on every call, so callers get an empty list, never null, even when
        // query gave no cursor.
        List<GroupInfo> list = new LinkedList<GroupInfo>();
        if ( cursor != null )
        {
            // On an empty cursor, moveToFirst leaves isAfterLast true, so zero rows yield an empty
            // list without entering the loop.
            for ( cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext() )
            {
                // 实体类
                GroupInfo groupInfoEntity = new GroupInfo();

                // getColumnIndex returns -1 when the cursor lacks the column; the field then keeps
                // whatever the new GroupInfo already holds, so a narrower projection still loads
                // without throwing.
                int column_groupid = cursor.getColumnIndex( "groupId" );
                groupInfoEntity.setGroupId( column_groupid == -1 ? groupInfoEntity.getGroupId() : cursor
                        .getString( column_groupid ) );// 群id

                int column_ownerid = cursor.getColumnIndex( "ownerId" );
                groupInfoEntity.setOwnerId( column_ownerid == -1 ? groupInfoEntity.getOwnerId() : cursor
                        .getString( column_ownerid ) );
                int column_groupname = cursor.getColumnIndex( "groupName" );
                groupInfoEntity.setGroupName( column_groupname == -1 ? groupInfoEntity.getGroupName() : cursor
                        .getString( column_groupname ) );
                int column_creatorid = cursor.getColumnIndex( "creatorId" );
                groupInfoEntity.setCreatorId( column_creatorid == -1 ? groupInfoEntity.getCreatorId() : cursor
                        .getString( column_creatorid ) );
                int column_role = cursor.getColumnIndex( "role" );
                // role, needVerify and isNotify are read as ints and lastRefreshTime as a long;
                // the other fields are strings.
                groupInfoEntity.setRole( column_role == -1 ? groupInfoEntity.getRole() : cursor.getInt( column_role ) );
                int column_needverify = cursor.getColumnIndex( "needVerify" );
                groupInfoEntity.setNeedVerify( column_needverify == -1 ? groupInfoEntity.getNeedVerify() : cursor
                        .getInt( column_needverify ) );
                int column_signature = cursor.getColumnIndex( "signature" );
                groupInfoEntity.setSignature( column_signature == -1 ? groupInfoEntity.getSignature() : cursor
                        .getString( column_signature ) );
                int column_topic = cursor.getColumnIndex( "topic" );
                groupInfoEntity.setTopic( column_topic == -1 ? groupInfoEntity.getTopic() : cursor
                        .getString( column_topic ) );
                int column_identifier = cursor.getColumnIndex( "identifier" );
                groupInfoEntity.setIdentifier( column_identifier == -1 ? groupInfoEntity.getIdentifier() : cursor
                        .getString( column_identifier ) );
                int column_isnotify = cursor.getColumnIndex( "isNotify" );
                groupInfoEntity.setIsNotify( column_isnotify == -1 ? groupInfoEntity.getIsNotify() : cursor
                        .getInt( column_isnotify ) );
                int column_lastrefreshtime = cursor.getColumnIndex( "lastRefreshTime" );
                groupInfoEntity.setLastRefreshTime( column_lastrefreshtime == -1 ? groupInfoEntity
                        .getLastRefreshTime() : cursor.getLong( column_lastrefreshtime ) );
                int column_etag = cursor.getColumnIndex("eTag");
                groupInfoEntity.setETag( column_etag == -1 ? groupInfoEntity
                        .getETag() : cursor.getString( column_etag ) );

                list.add( groupInfoEntity );
            }
            // The cursor is closed here, so callers must not reuse it after this method returns.
            cursor.close();
        }
        return list;
    }

    public int updateByIds( String groupId, String ownerId, ContentValues value )
    {
        // The two names and the two values line up by position: groupId binds first and ownerId
        // second, so reordering one array without the other swaps the match.
        String where = buildWhere( new String[] { "groupId", "ownerId" } );
        String[] whereValue = new String[] { groupId, ownerId };
        // Returns the row count update reports, which is zero when no row has this groupId and
        // ownerId pair.
        return update( value, where, whereValue );
    }

    public GroupInfo findByIds( String groupId, String ownerId )
    {
        String where = buildWhere( new String[] { "groupId", "ownerId" } );
        String[] whereValue = new String[] { groupId, ownerId };
        Cursor cursor = query( where, whereValue, null );
        List<GroupInfo> list = readGroupInfos( cursor );
        // Yields null when no row matches; if several rows share the pair, only the first one the
        // cursor returned is kept.
        return ( list == null || list.size() <= 0 ) ? null : list.get( 0 );
    }

    public List findByOwner( String ownerId )
    {
        String where = buildWhere( new String[] { "ownerId" } );
        String[] whereValue = new String[] { ownerId };
        // Rows come back sorted by groupName.
        Cursor cursor = query( where, whereValue, "groupName" );
        List<GroupInfo> list = readGroupInfos( cursor );
        return list;
    }

    public int deleteByIds( String groupId, String ownerId )
    {
        String where = buildWhere( new String[] { "groupId", "ownerId" } );
        String[] whereValue = new String[] { groupId, ownerId };
        // Only the row matching both ids is removed; other owners' rows for the same group stay.
        return delete( where, whereValue );
    }
}
