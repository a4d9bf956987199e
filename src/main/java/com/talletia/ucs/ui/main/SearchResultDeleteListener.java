/*
 * Confirm button of the search result delete menu. It closes the dialog, deletes the
 * recommendation from the recommend cache by user id and owner id, then removes the same UserInfo
 * from friendList and refreshes the adapter.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;

/**
 * 朋友搜索删除
 * 
 */
final class SearchResultDeleteListener implements View.OnClickListener {

    final SearchResultActivity activity;
    private final BottomMenuDialog dialog;
    private final UserInfo info;

    SearchResultDeleteListener(SearchResultActivity activity, BottomMenuDialog dialog, UserInfo info) {
        this.activity = activity;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public final void onClick(View arg0) {
        dialog.dismiss();
        activity.recommendCache.deleteFriendRecommend(info.getUserId(), info.getOwnerId());
        // remove matches by UserInfo.equals, the same test SearchResultUserListener uses to skip
        // duplicates.
        activity.friendList.remove(info);
        activity.friendAdapter.notifyDataSetChanged();
    }
}
