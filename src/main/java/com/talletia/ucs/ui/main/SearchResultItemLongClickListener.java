/*
 * A long press on a user search result opens the delete menu for that user through
 * SearchResultActivity.showDeleteDialog.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * 搜索结果列表长按监听
 * 
 */
final class SearchResultItemLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * 搜索结果页面
     */
    final SearchResultActivity activity;

    /**
     * 构造
     * 
     * @param activity
     */
    SearchResultItemLongClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemLongClickListener#
     * onItemLongClick(android.widget.AdapterView, android.view.View, int,
     * long)
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The UserInfo is taken from the row's tag, so the result adapter must set it on each row.
        UserInfo item = (UserInfo) view.getTag();
        SearchResultActivity.showDeleteDialog(activity, item);
        // Returning true consumes the press, so the normal item click does not also open the user
        // page.
        return true;
    }

}
