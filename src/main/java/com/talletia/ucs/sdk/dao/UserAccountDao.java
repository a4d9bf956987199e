/*
 * Keeps login accounts in user_account, where account and password are stored encrypted with
 * AesCipher. updateByAccount encrypts the plain account before matching. findAll reads every row
 * into a LoginInfo, decrypting account and password and reading userName and photoIndex as stored.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.crypto.AesCipher;
import com.talletia.ucs.sdk.entity.LoginInfo;

import java.util.LinkedList;
import java.util.List;

public final class UserAccountDao extends BaseDao
{
    public UserAccountDao( SQLiteOpenHelper helper )
    {
        super( helper, "user_account" );
    }

    public int updateByAccount( String account, ContentValues value )
    {
        String where = buildWhere( new String[] { "account" } );
        // The column holds the encrypted account, so the lookup matches only if encrypt returns
        // the same text every time it gets the same account.
        String[] whereValue = new String[] { AesCipher.getInstance().encrypt( account ) };
        return update( value, where, whereValue );
    }

    public List findAll()
    {
        // All three arguments are null: every row is selected, with no filter and no sort key.
        Cursor cursor = query( (String) null, (String[]) null, (String) null );
        List<LoginInfo> list = new LinkedList<LoginInfo>();
        if ( cursor != null )
        {
            for ( cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext() )
            {
                // 实体类
                LoginInfo user = new LoginInfo();

                int column_account = cursor.getColumnIndex( "account" );
                // An absent column keeps the default; otherwise the stored value is decrypted
                // before it is set.
                user.setAccount( column_account == -1 ? user.getAccount() : AesCipher.getInstance().decrypt(cursor.getString( column_account )) );
                // 密码
                int column_password = cursor.getColumnIndex( "password" );
                user.setPassword( column_password == -1 ? user.getPassword() : AesCipher.getInstance().decrypt( cursor.getString( column_password ) ) );
                // 用户名称
                int column_username = cursor.getColumnIndex( "userName" );
                user.setUserName( column_username == -1 ? user.getUserName() : cursor.getString( column_username ) );
                // 头像标识
                int column_photoindex = cursor.getColumnIndex( "photoIndex" );
                user.setPhotoIndex( column_photoindex == -1 ? user.getPhotoIndex() : cursor
                        .getString( column_photoindex ) );

                list.add( user );
            }
            // The cursor is closed after copying, so the returned entities hold plain values.
            cursor.close();
        }
        return list;
    }
}
