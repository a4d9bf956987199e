/*
 * Dialog button handler that opens SearchResultActivity with type 31 and GuideActivity's
 * pendingNeighbors as a parcelable list, which requires that list to be an ArrayList of Parcelable
 * items.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenSearchResultClickListener implements
    android.content.DialogInterface.OnClickListener {

    final GuideActivity activity;

    OpenSearchResultClickListener(GuideActivity guideactivity) {
        activity = guideactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchResultActivity.class);
        intent.putExtra("type", 31);
        intent.putParcelableArrayListExtra("list", activity.pendingNeighbors);
        activity.startActivity(intent);
    }
}
