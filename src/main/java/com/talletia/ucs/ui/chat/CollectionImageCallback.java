/*
 * Receives a loaded thumbnail and paints it, with rounded corners, into whichever image view under
 * the list parent currently carries that path as its tag.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.ui.chat.view.OnBitmapLoadedListener;

final class CollectionImageCallback
    implements OnBitmapLoadedListener
{
    final CollectionAdapter adapter;
    private final ViewGroup container;

    CollectionImageCallback(CollectionAdapter paramCollectionAdapter, ViewGroup paramViewGroup)
    {
        this.adapter = paramCollectionAdapter;
        this.container = paramViewGroup;
    }

    public final void onBitmapLoaded(Bitmap paramBitmap, String paramString)
    {
        // The row may have been recycled for another image in the meantime.
        ImageView localImageView = (ImageView)this.container.findViewWithTag(paramString);
        // Nothing is drawn when loading gave no bitmap, or when no row under the parent passed to
        // getView still shows this path.
        if (paramBitmap != null && localImageView != null)
            localImageView.setImageBitmap(CommonUtils.toRoundedBitmap(paramBitmap, 8.0F));
    }
}
