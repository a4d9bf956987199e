/*
 * Answers every query with all added numbers, sorted by display name, in the asked columns; a
 * column it does not hold gives null.
 */
package com.talletia.ucs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider, which Robolectric lacks: the phone book's phone
 * numbers as rows of ContactsContract.Data (number, type, display name), answered in the columns a
 * query asks for and ordered by display name. The start and the tests fill it as the phone's owner
 * would; it only reads.
 */
public class PhoneBook extends ContentProvider
{
    private static final List<String[]> numbers = new ArrayList<>(); // {number, type, display name}

    /** Adds a number to the phone book; type as Phone.TYPE (2 mobile, 1 home ...). */
    public static synchronized void add(String name, String number, int type)
    {
        numbers.add(new String[] {number, String.valueOf(type), name});
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
    {
        List<String> columns = List.of(Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME);
        String[] asked = projection == null ? columns.toArray(new String[0]) : projection;
        MatrixCursor cursor = new MatrixCursor(asked);
        List<String[]> rows;
        synchronized (PhoneBook.class)
        {
            rows = new ArrayList<>(numbers);
        }
        // The uri, selection, args and sortOrder are ignored, unlike the platform contacts
        // provider, which filters and orders rows by them.
        rows.sort(Comparator.comparing(row -> row[2]));
        for (String[] row : rows)
        {
            Object[] values = new Object[asked.length];
            for (int i = 0; i < asked.length; i++)
            {
                int column = columns.indexOf(asked[i]);
                values[i] = column < 0 ? null : row[column];
            }
            cursor.addRow(values);
        }
        return cursor;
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
