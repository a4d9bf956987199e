/*
 * Adds each neighbor reported through the NeighborListener callback to the search result list,
 * building a UserInfo whose user id is the neighbor's key and whose user name is its value.
 */
package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.neighbor.NeighborInfo;
import com.talletia.ucs.sdk.neighbor.NeighborListener;

/**
 * 发现邻居时加入搜索结果列表
 * 
 */
final class SearchResultUserListener implements NeighborListener {

    final SearchResultActivity activity;

    SearchResultUserListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNeighborFound(NeighborInfo ni) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(ni.key);
        userInfo.setUserName(ni.value);
        // Duplicates are skipped by UserInfo.equals, but the adapter is refreshed on every
        // callback, whether or not a user was added.
        if (!(activity.friendList.contains(userInfo))) {
            activity.friendList.add(userInfo);
        }
        activity.friendAdapter.notifyDataSetChanged();
    }

}
