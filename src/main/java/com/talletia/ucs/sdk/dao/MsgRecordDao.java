/*
 * Stores and queries chat messages in msg_record, turning each row into a Message2 through
 * readMsgRecords, which closes the cursor and returns an empty list when nothing matches. Every
 * query is scoped to the owning userId. One-to-one chat methods also match senderId with groupId
 * fixed at -1, while group methods match the caller's groupId. Paging methods take a sendTime
 * boundary and fetch up to 20 rows on one side of it. readStatus changes through markChatRead and
 * markGroupChatRead (1 to 2) and resetUnreadStatus (0 to -1), and findUnread selects 1.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.Message2;

import java.util.LinkedList;
import java.util.List;

public final class MsgRecordDao extends BaseDao
{
    public MsgRecordDao( SQLiteOpenHelper helper )
    {
        super( helper, "msg_record" );
    }

    // 从数据库读取数据
    private static List readMsgRecords( Cursor cursor )
    {
        List<Message2> list = new LinkedList<Message2>();
        if ( cursor != null )
        {
            for ( cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext() )
            {
                // 实体类
                Message2 msgRecord = new Message2();

                // 消息id
                int column_msgid = cursor.getColumnIndex( "msgId" );
                // Each column is looked up by name; an index of -1 keeps the Message2 default, so
                // partial projections still load.
                msgRecord.setMsgId( column_msgid == -1 ? msgRecord.getMsgId() : cursor.getString( column_msgid ) );
                // 消息所属用户
                int column_userid = cursor.getColumnIndex( "userId" );
                msgRecord.setUserId( column_userid == -1 ? msgRecord.getUserId() : cursor.getString( column_userid ) );
                // 消息发送者
                int column_senderid = cursor.getColumnIndex( "senderId" );
                msgRecord.setSenderId( column_senderid == -1 ? msgRecord.getSenderId() : cursor
                        .getString( column_senderid ) );
                // 消息群
                int column_groupid = cursor.getColumnIndex( "groupId" );
                msgRecord.setGroupId( column_groupid == -1 ? msgRecord.getGroupId() : cursor
                        .getString( column_groupid ) );
                // 发送时间
                int column_sendtime = cursor.getColumnIndex( "sendTime" );
                // sendTime and shareId are read as longs; msgType, sendType and readStatus are
                // read as ints.
                msgRecord.setSendTime( column_sendtime == -1 ? msgRecord.getSendTime() : cursor
                        .getLong( column_sendtime ) );
                // 类型
                int column_msgtype = cursor.getColumnIndex( "msgType" );
                msgRecord.setMsgType( column_msgtype == -1 ? msgRecord.getMsgType() : cursor.getInt( column_msgtype ) );
                // 文件id
                int column_fileid = cursor.getColumnIndex( "fileId" );
                msgRecord.setFileId( column_fileid == -1 ? msgRecord.getFileId() : cursor.getString( column_fileid ) );
                // 内容
                int column_content = cursor.getColumnIndex( "content" );
                msgRecord.setContent( column_content == -1 ? msgRecord.getContent() : cursor.getString( column_content ) );
                // 发送方式
                int column_sendtype = cursor.getColumnIndex( "sendType" );
                msgRecord.setSendType( column_sendtype == -1 ? msgRecord.getSendType() : cursor
                        .getInt( column_sendtype ) );
                // 阅读状态
                int column_readstatus = cursor.getColumnIndex( "readStatus" );
                msgRecord.setReadStatus( column_readstatus == -1 ? msgRecord.getReadStatus() : cursor
                        .getInt( column_readstatus ) );
                // 分享id
                int column_shareid = cursor.getColumnIndex( "shareId" );
                msgRecord.setShareId( column_shareid == -1 ? msgRecord.getShareId() : cursor.getLong( column_shareid ) );

                list.add( msgRecord );
            }
            // Closing here means the cursor passed in is spent once this returns.
            cursor.close();
        }
        return list;
    }

    public int updateByMsgId( String msgId, ContentValues value )
    {
        String where = buildWhere( new String[] { "msgId" } );
        String[] whereValue = new String[] { msgId };
        // Returns the number of rows changed, which is zero if msgId is unknown.
        return update( value, where, whereValue );
    }

    public Message2 findByMsgId( String msgId )
    {
        String where = buildWhere( new String[] { "msgId" } );
        String[] whereValue = new String[] { msgId };
        Cursor cursor = query( where, whereValue, null );
        List<Message2> list = readMsgRecords( cursor );
        // Null when msgId has no row; if several share it, only the first is returned.
        return ( list == null || list.size() <= 0 ) ? null : list.get( 0 );
    }

    public List findChatHistory( String userId, String sender )
    {
        // The three names bind in order to userId, sender and the literal -1, so only rows whose
        // groupId is -1 are returned.
        String where = buildWhere( new String[] { "userId", "senderId", "groupId" } );
        String[] whereValue = new String[] { userId, sender, "-1" };
        // Oldest first, sorted ascending by sendTime.
        Cursor cursor = query( where, whereValue, "sendTime" );
        List<Message2> list = readMsgRecords( cursor );
        return list;
    }

    public List findChatOlderThan( String userId, String sender, long sendTime )
    {
        // sendTime is a long concatenated into the clause rather than bound, so only the three
        // placeholders need values.
        String where = "userId = ? and senderId = ? and groupId = ? and sendTime < " + sendTime;
        String[] whereValue = new String[] { userId, sender, "-1" };
        // The order argument also carries limit 20 offset 0, asking for at most the 20 rows just
        // before sendTime, newest first; for example, with sendTime 1000 a row at 990 comes before
        // one at 400.
        Cursor cursor = query( where, whereValue, "sendTime DESC limit 20 offset 0" );
        List<Message2> list = readMsgRecords( cursor );
        return list;
    }

    public List searchChatByContent( String userId, String sender, String content )
    {
        String where = "userId = ? and senderId = ? and groupId = ? and msgType = ? and content like ? ";
        // msgType must equal 0, and the content is wrapped in % on both sides so any message
        // containing the text matches; a % or _ typed in content also acts as a LIKE wildcard.
        String[] whereValue = new String[] { userId, sender, "-1", String.valueOf( 0 ), "%" + content + "%" };
        Cursor cursor = query( where, whereValue, "sendTime DESC" );
        List<Message2> list = readMsgRecords( cursor );
        return list;
    }

    public List findUnread( String userId )
    {
        String where = buildWhere( new String[] { "userId", "readStatus" } );
        // Only rows with readStatus 1 are returned, oldest first, across every sender and group of
        // the user.
        String[] whereValue = new String[] { userId, String.valueOf( 1 ) };
        Cursor cursor = query( where, whereValue, "sendTime" );
        List<Message2> list = readMsgRecords( cursor );
        return list;
    }

    public List findGroupChat( String userId, String groupId )
    {
        // Unlike the chat queries, groupId here is the caller's value, so passing -1 returns the
        // user's one-to-one messages from all senders.
        String where = buildWhere( new String[] { "userId", "groupId" } );
        String[] whereValue = new String[] { userId, groupId };
        Cursor cursor = query( where, whereValue, "sendTime" );
        List<Message2> list = readMsgRecords( cursor );
        return list;
    }

    public List findGroupChatOlderThan( String userId, String groupId, long sendTime )
    {
        // Two placeholders bind userId and groupId; the sendTime bound is appended as a number.
        String where = "userId = ? and groupId = ? and sendTime < " + sendTime;
        String[] whereValue = new String[] { userId, groupId };
        // At most 20 rows before sendTime, newest first, the same window as findChatOlderThan.
        Cursor cursor = query( where, whereValue, "sendTime DESC limit 20 offset 0" );
        List<Message2> list = readMsgRecords( cursor );
        return list;
    }

    public List searchGroupChatByContent( String userId, String groupId, String content )
    {
        String where = "userId = ? and groupId = ? and msgType = ? and content like ? ";
        // Same text search as searchChatByContent, but within one group and from any sender.
        String[] whereValue = new String[] { userId, groupId, String.valueOf( 0 ), "%" + content + "%" };
        Cursor cursor = query( where, whereValue, "sendTime DESC" );
        List<Message2> list = readMsgRecords( cursor );
        return list;
    }

    public int resetUnreadStatus( String userId )
    {
        ContentValues value = new ContentValues();
        // Rows of this user at readStatus 0 become -1; rows at any other status are untouched.
        value.put( "readStatus", Integer.valueOf( -1 ) );
        String where = buildWhere( new String[] { "userId", "readStatus" } );
        String[] whereValue = new String[] { userId, String.valueOf( 0 ) };
        return update( value, where, whereValue );
    }

    public Message2 findOldestRecent( String userId, String sender )
    {
        String where = buildWhere( new String[] { "userId", "senderId", "groupId" } );
        String[] whereValue = new String[] { userId, sender, "-1" };
        // At most five rows come back, newest first.
        Cursor cursor = query( where, whereValue, "sendTime DESC limit 5 offset 0" );
        List<Message2> list = readMsgRecords( cursor );
        Message2 message = null;
        if ( list != null && list.size() > 0 )
        {
            // Starts from the last of those rows and walks back toward index 0, keeping the
            // current pick whenever its sendTime is greater or equal.
            message = list.get( list.size() - 1 );

            if ( list.size() >= 2 )
            {
                // 取发送时间最大的一条
                for ( int i = list.size() - 2 ; i >= 0 ; i-- )
                {
                    // Trace: sendTimes [50, 40, 30] start at 30, then 40 replaces it, then 50, so
                    // 50 is returned; with [50, 50] the row at index 1 stays because ties keep the
                    // current pick.
                    message = message.getSendTime() >= list.get( i ).getSendTime() ? message : list.get( i );
                }
            }
        }
        // Null when the user has no message from this sender with groupId -1.
        return message;
    }

    public List findChatNewerThan( String userId, String sender, long sendTime )
    {
        // Mirrors findChatOlderThan but takes rows strictly after sendTime.
        String where = "userId = ? and senderId = ? and groupId = ? and sendTime > " + sendTime;
        String[] whereValue = new String[] { userId, sender, "-1" };
        // Ascending order with the same limit returns the 20 rows immediately after sendTime,
        // oldest first.
        Cursor cursor = query( where, whereValue, "sendTime ASC limit 20 offset 0" );
        List<Message2> list = readMsgRecords( cursor );
        return list;
    }

    public int deleteByMsgId( String msgId )
    {
        String where = buildWhere( new String[] { "msgId" } );
        String[] whereValue = new String[] { msgId };
        // Deletes every row carrying this msgId and returns the count.
        return delete( where, whereValue );
    }

    public Message2 findOldestRecentGroup( String userId, String groupId )
    {
        String where = buildWhere( new String[] { "userId", "groupId" } );
        String[] whereValue = new String[] { userId, groupId };
        // Same five-row window and pick as findOldestRecent, scoped by groupId with no sender
        // filter.
        Cursor cursor = query( where, whereValue, "sendTime DESC limit 5 offset 0" );
        List<Message2> list = readMsgRecords( cursor );
        Message2 message = null;
        if ( list != null && list.size() > 0 )
        {
            message = list.get( list.size() - 1 );
            
            if(list.size() >= 2)
            {
                // 取发送时间最大的一条
                for ( int i = list.size() - 2 ; i >= 0 ; i-- )
                {
                    message = message.getSendTime() >= list.get( i ).getSendTime() ? message : list.get( i );
                }
            }
            
        }
        return message;
    }

    public List findGroupChatNewerThan( String userId, String groupId, long sendTime )
    {
        // Strictly newer than sendTime; a row exactly at sendTime is returned by neither this
        // method nor findGroupChatOlderThan.
        String where = "userId = ? and groupId = ? and sendTime > " + sendTime;
        String[] whereValue = new String[] { userId, groupId };
        Cursor cursor = query( where, whereValue, "sendTime ASC limit 20 offset 0" );
        List<Message2> list = readMsgRecords( cursor );
        return list;
    }

    public int markChatRead( String userId, String sender )
    {
        ContentValues value = new ContentValues();
        value.put( "readStatus", Integer.valueOf( 2 ) );
        String where = buildWhere( new String[] { "userId", "senderId", "groupId", "readStatus" } );
        // Only rows at readStatus 1 move to 2, so rows already at another status are neither
        // changed nor counted in the return value.
        String[] whereValue = new String[] { userId, sender, "-1", String.valueOf( 1 ) };
        return update( value, where, whereValue );
    }

    public int markGroupChatRead( String userId, String groupId )
    {
        ContentValues value = new ContentValues();
        value.put( "readStatus", Integer.valueOf( 2 ) );
        String where = buildWhere( new String[] { "userId", "groupId", "readStatus" } );
        // The same change from 1 to 2, for one group and any sender.
        String[] whereValue = new String[] { userId, groupId, String.valueOf( 1 ) };
        return update( value, where, whereValue );
    }

    // 清空聊天记录
    public int deleteChat( String userId, String sender )
    {
        String where = buildWhere( new String[] { "userId", "senderId", "groupId" } );
        // Removes the whole one-to-one history with this sender; the user's group rows are kept
        // because groupId must be -1.
        String[] whereValue = new String[] { userId, sender, "-1" };
        return delete( where, whereValue );
    }

    // 清空聊天记录
    public int deleteGroupChat( String userId, String groupId )
    {
        String where = buildWhere( new String[] { "userId", "groupId" } );
        String[] whereValue = new String[] { userId, groupId };
        // No sender filter, so every message of the group stored for this user is removed.
        return delete( where, whereValue );
    }
}
