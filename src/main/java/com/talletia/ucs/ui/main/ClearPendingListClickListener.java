/*
 * Dialog button handler that empties GuideActivity's pendingNeighbors list, the same list
 * OpenSearchResultClickListener hands to SearchResultActivity, whichever button was pressed.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

final class ClearPendingListClickListener implements
    android.content.DialogInterface.OnClickListener {

    final GuideActivity activity;

    ClearPendingListClickListener(GuideActivity guideactivity) {
        activity = guideactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.pendingNeighbors.clear();
    }
}
