/*
 * Manages phone_register rows keyed by userPhone: it updates and deletes by that number and reads
 * the whole table as ContactInfo objects. findAll queries with no filter and sorts by userName. It
 * copies three columns from each row, keeps defaults for absent ones and closes the cursor,
 * returning an empty list when there are no rows.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.ContactInfo;

import java.util.LinkedList;
import java.util.List;

public final class PhoneRegisterDao extends BaseDao
{
    public PhoneRegisterDao( SQLiteOpenHelper helper )
    {
        super( helper, "phone_register" );
    }

    public int deleteByPhone( String userPhone )
    {
        String where = buildWhere( new String[] { "userPhone" } );
        String[] whereValue = new String[] { userPhone };
        // Returns the count removed; every row sharing the number is deleted.
        return delete( where, whereValue );
    }

    public int updateByPhone( String userPhone, ContentValues value )
    {
        String where = buildWhere( new String[] { "userPhone" } );
        String[] whereValue = new String[] { userPhone };
        return update( value, where, whereValue );
    }

    public List findAll()
    {
        // A null where clause and null arguments select the whole table.
        Cursor cursor = query( null, null, "userName" );
        List<ContactInfo> list = new LinkedList<ContactInfo>();
        if ( cursor != null )
        {
            for ( cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext() )
            {
                // 实体类
                ContactInfo user = new ContactInfo();

                // 用户手机号
                int column_userphone = cursor.getColumnIndex( "userPhone" );
                // Each field keeps ContactInfo's default when its column index is -1.
                user.setUserPhone( column_userphone == -1 ? user.getUserPhone() : cursor
                        .getString( column_userphone ) );
                // 用户名称
                int column_username = cursor.getColumnIndex( "userName" );
                user.setUserName( column_username == -1 ? user.getUserName() : cursor.getString( column_username ) );
                // 注册id
                int column_registerid = cursor.getColumnIndex( "registerId" );
                user.setRegisterId( column_registerid == -1 ? user.getRegisterId() : cursor
                        .getString( column_registerid ) );

                list.add( user );
            }
            // Closed once all rows are copied; the list does not depend on the cursor.
            cursor.close();
        }
        return list;
    }
}
