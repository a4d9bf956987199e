/*
 * Caches the face grid cell's image view so reused cells skip view lookup.
 */
package com.talletia.ucs.ui.chat.view;

import android.widget.ImageView;

final class FaceViewHolder {
    final FaceAdapter adapter;

    public ImageView image; // face image view

    FaceViewHolder(FaceAdapter adapter) {
        this.adapter = adapter;
    }
}
