/*
 * Starts a friend search from the keyboard's action key by calling SearchFriendActivity.doSearch.
 */
package com.talletia.ucs.ui.main;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索好友输入框动作监听
 * 
 */
final class SearchFriendEditorActionListener implements TextView.OnEditorActionListener {

    final SearchFriendActivity activity;

    SearchFriendEditorActionListener(SearchFriendActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android
     * .widget.TextView, int, android.view.KeyEvent)
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // Search, done, none and unspecified actions all run the search, so keyboards that report
        // no specific action still trigger it. Returning true marks the event handled; any other
        // action returns false and gets the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            SearchFriendActivity.doSearch(activity);
            ret = true;
        }
        return ret;
    }
}
