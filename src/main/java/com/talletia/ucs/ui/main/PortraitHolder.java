/*
 * Holds two image views, an avatar and a default avatar, for the BackgroundListAdapter that owns
 * it.
 */
package com.talletia.ucs.ui.main;

import android.widget.ImageView;

final class PortraitHolder {

    final BackgroundListAdapter owner;
    
    ImageView avatar;
    ImageView defaultAvatar;

    PortraitHolder(BackgroundListAdapter owner) {
        this.owner = owner;
    }

}
