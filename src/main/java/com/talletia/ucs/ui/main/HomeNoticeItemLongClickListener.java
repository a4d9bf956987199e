/*
 * A long press on a notice row opens the delete menu for that notice through
 * HomeNoticeActivity.showDeleteDialog.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;

/**
 * 家庭通知列表长按监听
 * 
 */
final class HomeNoticeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    /**
     * 家庭通知页面
     */
    final HomeNoticeActivity activity;
    
    /**
     * 构造
     *
     * @param activity
     */
    HomeNoticeItemLongClickListener(HomeNoticeActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The notice comes from the row's default tag, which NoticeListAdapter sets to the
        // GroupJoinRequest at the end of each bind; the holder lives under a keyed tag, so the two
        // do not collide.
        GroupJoinRequest notice = (GroupJoinRequest)view.getTag();
        HomeNoticeActivity.showDeleteDialog(activity, notice);
        // Returning true consumes the press, so no normal item click follows it.
        return true;
    }
}
