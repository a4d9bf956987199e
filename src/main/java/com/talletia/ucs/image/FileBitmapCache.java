/*
 * Reads bitmaps back from a directory of files named "cache_" plus the URL-encoded key. get first
 * checks a synchronized, access-ordered map from key to file path and decodes a hit. On a miss it
 * builds the path and, if that file exists, records it in the map, updates entryCount and adds its
 * length to cacheSize before decoding.
 */
package com.talletia.ucs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FileBitmapCache
{
    private static final FilenameFilter CACHE_FILTER = new CacheFileFilter();

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final File directory;
    private int entryCount = 0;
    private final int maxDimension = 4096;
    private final int maxEntries = 64;
    private final Map pathIndex;
    private long maxSize = 5 * 1024 * 1024;
    private int cacheSize = 0;
    private int quality = 70;

    private FileBitmapCache(File directory)
    {
        // Access order (true) moves each key read or written to the end of iteration order.
        this.pathIndex = Collections.synchronizedMap(new LinkedHashMap(32, 0.75f, true));
        this.directory = directory;
        maxSize = (long) (20 * 1024 * 1024);
    }

    /**
     * mkdir creates only the last level, so the parent must already exist; callers get null when
     * the result is not a writable directory.
     */
    public static FileBitmapCache open(File directory)
    {
        if (!directory.exists())
        {
            directory.mkdir();
        }
        if (!directory.isDirectory() || !directory.canWrite())
        {
            return null;
        }
        return new FileBitmapCache(directory);
    }

    public static File getDiskCacheDir(Context context, String uniqueName)
    {
        final String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    private static String buildFilePath(File directory, String uniqueName)
    {
        try
        {
            // '*' is dropped before encoding, so "a*b" and "ab" both map to cache_ab.
            final String fileName = "cache_"
                    + URLEncoder.encode(uniqueName.replace("*", ""), "UTF-8");
            return directory.getAbsolutePath() + File.separator + fileName;
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    public final Bitmap get(String uniqueName)
    {
        Bitmap bit = null;
        // Lookup, index update and decode all happen under the map's lock, so concurrent calls run
        // one at a time.
        synchronized (pathIndex)
        {
            try
            {
                String path = (String) pathIndex.get(uniqueName);
                if (path != null)
                {

                    return BitmapFactory.decodeFile(path);
                }
                else
                {

                    path = buildFilePath(directory, uniqueName);

                    if ((new File(path).exists()))
                    {
                        pathIndex.put(uniqueName, path);
                        entryCount = pathIndex.size();
                        cacheSize = (int) (cacheSize + new File(path).length());
                        bit = BitmapFactory.decodeFile(path);
                    }
                    return bit;
                }
            }
            catch (OutOfMemoryError e)
            {

                // Running out of memory while decoding returns null, the same as a miss.
                return null;
            }
        }
    }
}
