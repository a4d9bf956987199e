/*
 * Reads and deletes collection_info rows for one owner and turns each result row into a ShareInfo.
 * Each method puts column names and their values into two arrays in the same order and hands them
 * through buildWhere to the inherited query or delete. Query results go to fromCursor, which
 * copies every row into a new object and closes the cursor.
 */
package com.talletia.ucs.sdk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.ShareInfo;

import java.util.LinkedList;
import java.util.List;

public final class CollectionInfoDao extends BaseDao {

    public CollectionInfoDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper, "collection_info");
    }

    /**
     * Returns the row that matches both the owner and the share id, or null when none does.
     * shareId is bound as its decimal text, so 42 becomes "42". Because shareId alone is the
     * table's key, at most one row can match.
     */
    public final ShareInfo findByOwnerAndShareId(String ownerId, long shareId) {
        String[] columns = { "ownerId", "shareId" };
        String[] keys = { ownerId, String.valueOf(shareId) };

        Cursor cursor = query(buildWhere(columns), keys, null);

        List list = fromCursor(cursor);
        if ((list == null) || (list.size() <= 0)) {
            return null;
        }

        return (ShareInfo) list.get(0);
    }

    public final List listByOwner(String ownerId) {
        String[] columns = { "ownerId" };
        String[] values = { ownerId };

        // Orders by shareTime with the largest value first, so the newest entry leads the list.
        Cursor cursor = query(buildWhere(columns), values, "shareTime"
                + " DESC");

        return fromCursor(cursor);
    }

    public final int deleteByOwnerAndShareId(String ownerId, long shareId) {
        String[] columns = { "ownerId", "shareId" };
        String[] values = { ownerId, String.valueOf(shareId) };

        return delete(buildWhere(columns), values);
    }

    /**
     * The loop runs from the first row until it is past the last. A cursor with no rows gives an
     * empty list, and so does a null cursor, so null is never returned. A column the cursor lacks
     * has index -1 and leaves that field as the new ShareInfo holds it. The cursor is closed here
     * and cannot be used afterwards.
     */
    private static List fromCursor(Cursor cursor) {
        List list = new LinkedList();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ShareInfo obj = new ShareInfo();

                int columnIndex = cursor.getColumnIndex("shareId");
                obj.setShareId(columnIndex == -1 ? obj.getShareId() : cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex("ownerId");
                obj.setOwnerId(columnIndex == -1 ? obj.getOwnerId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("fromId");
                obj.setFromId(columnIndex == -1 ? obj.getFromId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("fileId");
                obj.setFileId(columnIndex == -1 ? obj.getFileId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("content");
                obj.setContent(columnIndex == -1 ? obj.getContent() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("shareType");
                obj.setShareType(columnIndex == -1 ? obj.getShareType() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("shareTime");
                obj.setShareTime(columnIndex == -1 ? obj.getShareTime() : cursor.getLong(columnIndex));

                list.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

}
