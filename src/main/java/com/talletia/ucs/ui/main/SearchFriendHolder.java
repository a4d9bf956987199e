/*
 * Caches the portrait, name, info and add views of one search result row, kept under the layout id
 * tag so SearchFriendAdapter can rebind it.
 */
package com.talletia.ucs.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

// view holder for the friend search result list
final class SearchFriendHolder {

    final SearchFriendAdapter adapter;
    ImageView portrait;
    TextView nameView;
    TextView infoView;
    TextView addView;

    SearchFriendHolder(SearchFriendAdapter searchFriendAdapter) {
        super();
        adapter = searchFriendAdapter;
    }

}
