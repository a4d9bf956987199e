/*
 * Holds a folder row's cover, name and count views, kept in the row tag so reused rows skip
 * lookups.
 */
package com.talletia.ucs.ui.chat.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ImageFolderViewHolder {
    final ImageFolderAdapter adapter;

    ImageView cover;
    TextView folderName;
    TextView imageCount;

    ImageFolderViewHolder(ImageFolderAdapter adapter) {
        this.adapter = adapter;
    }

}
