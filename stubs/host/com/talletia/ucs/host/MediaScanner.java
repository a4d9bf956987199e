/*
 * Indexes camera files handed to call("scan_file"), at most once per path, and answers a
 * MediaStore files address numbered by list position plus one. openFile maps that number back to
 * the path. query lists .jpg and .png files under external storage, newest first.
 */
package com.talletia.ucs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the phone's media provider, which Robolectric lacks: Android hands an app's file://
 * camera target (targetSdk below 30) to MediaStore.scanFile before the camera starts. It indexes
 * each scanned file and answers its content:// address, and opens that address onto the file. It
 * also lists the pictures on the storage, as the gallery's image query reads them.
 */
public class MediaScanner extends ContentProvider
{
    private final List<String> files = new ArrayList<>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras)
    {
        if (!"scan_file".equals(method) || arg == null)
        {
            return null;
        }
        int id = files.indexOf(arg);
        if (id < 0)
        {
            files.add(arg);
            id = files.size() - 1;
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", id + 1));
        return out;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        int id = (int) android.content.ContentUris.parseId(uri) - 1;
        if (id < 0 || id >= files.size())
        {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(files.get(id)), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The phone's pictures (an images address): the .jpg and .png files on the external storage,
     * newest first, with the asked columns of _id, _data, _size and date_modified; a selection
     * "_size > 'n'" keeps the larger ones.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
    {
        if (!uri.getPath().contains("/images/"))
        {
            return null;
        }
        List<File> images = new ArrayList<>();
        pictures(Environment.getExternalStorageDirectory(), images);
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // Only a "_size > n" term is read from the selection. Any other selection, the args and
        // sortOrder are ignored, unlike the platform media provider, which applies them as SQL.
        Matcher larger = Pattern.compile("_size\\s*>\\s*'?(\\d+)").matcher(String.valueOf(selection));
        long minSize = larger.find() ? Long.parseLong(larger.group(1)) : -1;
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File image : images)
        {
            if (image.length() > minSize)
            {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++)
                {
                    row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? image.getPath()
                            : columns[i].equals(MediaStore.Images.Media.SIZE) ? image.length()
                            : columns[i].equals(MediaStore.Images.Media.DATE_MODIFIED) ? image.lastModified() / 1000
                            : (Object) (long) (images.indexOf(image) + 1);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private static void pictures(File dir, List<File> out)
    {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files)
        {
            if (f.isDirectory())
            {
                pictures(f, out);
            }
            else if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png"))
            {
                out.add(f);
            }
        }
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args)
    {
        return 0;
    }
}
