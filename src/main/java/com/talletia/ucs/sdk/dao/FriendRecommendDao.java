/*
 * Keeps friend suggestions in friend_recommend, one row per pair of userId and ownerId. Update and
 * delete address a single pair. listByOwner reads an owner's suggestions into UserInfo objects,
 * highest jointNumber first.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.LinkedList;
import java.util.List;

public final class FriendRecommendDao extends BaseDao{

    public FriendRecommendDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper, "friend_recommend");
    }

    public final int deleteByUserAndOwner(String userId, String ownerId) {
        String[] columns = { "userId", "ownerId" };
        String[] values = { userId, ownerId };

        return delete(buildWhere(columns), values);
    }

    /**
     * keys must follow the order of columns: userId first, then ownerId.
     */
    public final int updateByUserAndOwner(String userId, String ownerId, ContentValues values) {
        String[] columns = { "userId", "ownerId" };
        String[] keys = { userId, ownerId };

        return update(values, buildWhere(columns), keys);
    }
    
    public final List listByOwner(String ownerId) {
        String[] columns = { "ownerId" };
        String[] values = { ownerId };

        // Sorted by jointNumber from highest to lowest.
        Cursor cursor = query(buildWhere(columns), values, "jointNumber DESC");

        // An empty list, never null, comes back when the query gives no cursor or no rows. Columns
        // the cursor lacks leave the UserInfo field as constructed, and the cursor is closed
        // before returning.
        List list = new LinkedList();
        if (cursor == null) {
            return list;
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            UserInfo obj = new UserInfo();

            int columnIndex = cursor.getColumnIndex("userId");
            obj.setUserId(columnIndex == -1 ? obj.getUserId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("ownerId");
            obj.setOwnerId(columnIndex == -1 ? obj.getOwnerId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("userName");
            obj.setUserName(columnIndex == -1 ? obj.getUserName() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("jointNumber");
            obj.setJointNumber(columnIndex == -1 ? obj.getJointNumber() : cursor.getInt(columnIndex));

            list.add(obj);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }
}
