/*
 * Click listener that starts the search list's loading on any click of the view it is attached to.
 */
package com.talletia.ucs.ui.main.view;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final SearchListView searchListView;

    SearchClickListener(SearchListView searchListView) {
        this.searchListView = searchListView;
    }

    @Override
    public final void onClick(View view) {
        this.searchListView.startLoading();
    }
}
