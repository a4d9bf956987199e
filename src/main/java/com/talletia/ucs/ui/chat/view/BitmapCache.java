/*
 * Hands back decoded bitmaps from a map of weak references keyed by path. On a miss, or when the
 * bitmap has been collected, it queues a BitmapLoadTask and returns null, and the bitmap later
 * arrives through the callback.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;
import android.os.Handler;

import com.talletia.ucs.UCSApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class BitmapCache {
    /**
     * new Handler() binds to the looper of the thread that constructs this cache, so deliveries
     * run on that thread.
     */
    final Handler handler = new Handler();
    HashMap cache = new HashMap();

    public final Bitmap load(final String key, final OnBitmapLoadedListener callback) {
        if (this.cache.containsKey(key)) {
            Bitmap bitmap = (Bitmap) ((WeakReference) this.cache.get(key)).get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        UCSApplication.getInstance().execute(new BitmapLoadTask(this, key, callback));

        return null;
    }
}
