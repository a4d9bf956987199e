/*
 * Receives BitmapCache results on its handler's thread: the bitmap, possibly null, and its path.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;

public  interface OnBitmapLoadedListener {
    void onBitmapLoaded(Bitmap bitmap, String filePath);
}
