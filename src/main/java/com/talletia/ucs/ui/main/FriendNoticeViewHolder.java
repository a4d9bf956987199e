/*
 * Per-row holder for the friend notice list, keeping one row's name, portrait, source and status
 * views together with its adapter.
 */
package com.talletia.ucs.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row's child views so a recycled row skips findViewById.
 */
final class FriendNoticeViewHolder {
    TextView name;
    ImageView portrait;
    TextView source;
    final FriendNoticeAdapter adapter;
    TextView status;

    FriendNoticeViewHolder(FriendNoticeAdapter friendnoticeadapter) {
        adapter = friendnoticeadapter;
    }
}
