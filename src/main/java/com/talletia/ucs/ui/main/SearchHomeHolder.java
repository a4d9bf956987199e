/*
 * Caches the views of one group result row: a portrait container with three member icons, a
 * default portrait, and name, id and join text views.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

// view holder for the home search result list
final class SearchHomeHolder {
    final SearchHomeAdapter adapter;
    View portraitView;
    ImageView[] iconViews;
    ImageView defaultPortrait;
    TextView nameView;
    TextView idView;
    TextView joinView;

    SearchHomeHolder(SearchHomeAdapter searchHomeAdapter) {
        super();
        adapter = searchHomeAdapter;
    }

}
