/*
 * Holds the portrait view of one strip cell, so GroupPortraitAdapter can rebind recycled cells.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.ImageView;

final class GroupPortraitHolder {
    final GroupPortraitAdapter adapter;
    ImageView portraitView;

    GroupPortraitHolder(GroupPortraitAdapter _GroupPortraitAdapter) {
        adapter = _GroupPortraitAdapter;
    }
}
