/*
 * Accepts only names starting with "cache_", the prefix FileBitmapCache gives its files.
 */
package com.talletia.ucs.image;

import java.io.File;
import java.io.FilenameFilter;

final class CacheFileFilter implements FilenameFilter
{
    public final boolean accept(File dir, String filename)
    {
        return filename.startsWith("cache_");
    }
}
