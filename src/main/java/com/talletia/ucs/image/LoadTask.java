/*
 * Holds one load request: target view, source and cache paths, requested size and placeholder. A
 * width or height of 0 makes the worker keep the decoded size and cache under the bare path.
 */
package com.talletia.ucs.image;

import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;

final class LoadTask
{

    final ImageLoader owner;
    ImageView view;
    String sourcePath;
    String cachePath;
    int placeholderRes;
    TextView durationView;
    int width;
    int height;

    LoadTask(ImageLoader loader, ImageView imageview, String source, String cache, int taskWidth, int taskHeight)
    {
        owner = loader;
        width = 0;
        height = 0;
        view = imageview;
        sourcePath = source;
        cachePath = cache;
        placeholderRes = R.drawable.camera_default;
        width = taskWidth;
        height = taskHeight;
    }
}
