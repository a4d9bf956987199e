/*
 * Holds a collection row's child views, found once at inflation, so recycled rows reuse them
 * without repeated findViewById calls.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CollectionViewHolder
{
    TextView timeStamp;
    TextView userName;
    ImageView[] icons;
    ImageView userPortrait;
    ImageView collectionImage;
    /**
     * Kept as a plain View because only its visibility is changed.
     */
    View familyPortrait;
    TextView videoDuration;
    final CollectionAdapter adapter;

    CollectionViewHolder(CollectionAdapter paramCollectionAdapter)
    {
        this.adapter = paramCollectionAdapter;
    }
}
