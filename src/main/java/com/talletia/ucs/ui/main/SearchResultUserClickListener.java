/*
 * Opens ImUserInfoActivity for a tapped user in the search results.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.info.ImUserInfoActivity;

final class SearchResultUserClickListener implements AdapterView.OnItemClickListener {

    final SearchResultActivity activity;

    /**
     * 构造
     * 
     * @param activity
     */
    SearchResultUserClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // The user comes from the row's tag, so the adapter must set the UserInfo there. Only the
        // user id is passed, as "imUserUri", while the notice panel also passes the name.
        UserInfo item = (UserInfo) view.getTag();
        Intent intent = new Intent(activity, ImUserInfoActivity.class);
        intent.putExtra("imUserUri", item.getUserId());
        activity.startActivity(intent);
    }

}
