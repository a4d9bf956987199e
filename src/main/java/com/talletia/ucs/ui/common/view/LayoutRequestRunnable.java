/*
 * Runnable that asks the given horizontal list view for a new layout pass each time it runs.
 */
package com.talletia.ucs.ui.common.view;

final class LayoutRequestRunnable implements Runnable {

    final HorizontialListView listView;

    LayoutRequestRunnable(HorizontialListView listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        listView.requestLayout();
    }
}
