/*
 * LRU bitmap cache whose limit counts bytes rather than entries.
 */
package com.talletia.ucs.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache
{
    final ImageLoader owner;

    BitmapLruCache(ImageLoader loader, int maxSize)
    {
        super(maxSize);
        owner = loader;
    }

    /**
     * Row bytes times height, e.g. 40,000 for 100 rows of 400 bytes.
     */
    protected final int sizeOf(Object key, Object value)
    {
        Bitmap bitmap = (Bitmap) value;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
