/*
 * Keeps local file records in file_info, one row per fileId, together with a share count for each
 * file. Lookups, updates and deletes pair column names with values in the same order and hand them
 * to the inherited helpers. Query results pass through fromCursor, which builds a FileInfo for
 * each row and closes the cursor. A row whose shareCount is below 1 counts as unshared:
 * listUnshared returns such rows and deleteUnshared removes them.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.FileInfo;

import java.util.LinkedList;
import java.util.List;

public final class FileInfoDao extends BaseDao {

    public FileInfoDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper, "file_info");
    }

    public final int updateByFileId(String fileId, ContentValues values) {
        String[] columns = { "fileId" };
        String[] keys = { fileId };

        return update(values, buildWhere(columns), keys);
    }

    /**
     * Returns null when no row has this fileId. Since fileId is the primary key, at most one row
     * comes back otherwise.
     */
    public final FileInfo findByFileId(String fileId) {
        String[] columns = { "fileId" };
        String[] values = { fileId };

        Cursor cursor = query(buildWhere(columns), values, null);

        List list = fromCursor(cursor);
        if ((list == null) || (list.size() <= 0)) {
            return null;
        }

        return (FileInfo) list.get(0);
    }

    public final List listUnshared() {
        // The bound value is "1", so counts of 0 or below match and counts of 1 or more do not. A
        // NULL count never matches, because a comparison with NULL is not true.
        String selection = "shareCount < ? ";
        String[] values = { String.valueOf(1) };

        Cursor cursor = query(selection, values, null);

        return fromCursor(cursor);
    }

    /**
     * The increment is applied to the stored value in a single statement, so the row is not read
     * first. The parentheses keep a negative step valid: -1 gives shareCount + (-1). fileId is
     * bound as a parameter, while incrCount, being an int, is written into the SQL as digits. If
     * no row has this fileId, nothing changes and nothing signals it.
     */
    public final void addShareCount(String fileId, int incrCount) {

        dbHelper.getWritableDatabase().execSQL(
                "update file_info set shareCount = shareCount + (" + incrCount + ") where fileId = ?",
                new Object[] { fileId });
    }

    /**
     * Removes exactly the rows that listUnshared would return at the same moment.
     */
    public final int deleteUnshared() {
        String selection = "shareCount < ? ";
        String[] values = { String.valueOf(1) };

        return delete(selection, values);
    }

    public final int deleteByFileId(String fileId) {
        String[] columns = { "fileId" };
        String[] values = { fileId };

        return delete(buildWhere(columns), values);
    }

    /**
     * Maps columns to fields the same way as the other DAOs. fileSize is read with getLong, which
     * gets the whole value because SQLite integers hold up to 64 bits whatever the declared type.
     */
    private static List fromCursor(Cursor cursor) {
        List list = new LinkedList();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FileInfo obj = new FileInfo();

                int columnIndex = cursor.getColumnIndex("fileId");
                obj.setFileId(columnIndex == -1 ? obj.getFileId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("fileType");
                obj.setFileType(columnIndex == -1 ? obj.getFileType() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("fileSize");
                obj.setFileSize(columnIndex == -1 ? obj.getFileSize() : cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex("filePath");
                obj.setFilePath(columnIndex == -1 ? obj.getFilePath() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("duration");
                obj.setDuration(columnIndex == -1 ? obj.getDuration() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("thumbnail");
                obj.setThumbnail(columnIndex == -1 ? obj.getThumbnail() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("thumbnailPath");
                obj.setThumbnailPath(columnIndex == -1 ? obj.getThumbnailPath()
                        : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("shareCount");
                obj.setShareCount(columnIndex == -1 ? obj.getShareCount() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("playStatus");
                obj.setPlayStatus(columnIndex == -1 ? obj.getPlayStatus() : cursor.getInt(columnIndex));

                list.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

}
