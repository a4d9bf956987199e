/*
 * Forwards adapter data-set events to the horizontal list view. A change only sets the view's
 * reset flag, under the view's lock, while an invalidation resets the view at once. Both then
 * request a redraw and a new layout.
 */
package com.talletia.ucs.ui.common.view;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {

    final HorizontialListView listView;

    AdapterDataObserver(HorizontialListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onChanged() {
        synchronized (listView) {
            listView.needsReset = true;
        }
        // Request a redraw
        listView.postInvalidate();
        listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        listView.reset();
        // Request a redraw
        listView.postInvalidate();
        listView.requestLayout();
    }
}
