/*
 * Holds the image, toggle and badge views of one ImageSelectAdapter row. The byte constructor only
 * forwards to the private one and ignores the byte.
 */
package com.talletia.ucs.ui.chat.view;

import android.widget.ImageView;
import android.widget.ToggleButton;

final class ViewHolder {
    public ImageView imageView;
    public ToggleButton toggleButton;
    ImageView badgeView;
    final ImageSelectAdapter owner;

    private ViewHolder(ImageSelectAdapter owner) {
        this.owner = owner;
    }
    ViewHolder(ImageSelectAdapter owner, byte b) {
        this(owner);
    }
}
