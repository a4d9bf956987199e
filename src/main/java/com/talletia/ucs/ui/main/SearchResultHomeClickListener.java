/*
 * Opens HomeInfoActivity for a tapped home in the search results, passing the group's id, name,
 * creator id and identifier as extras.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.ui.info.HomeInfoActivity;

/**
 * 群组搜索结果点击监听
 * 
 */
final class SearchResultHomeClickListener implements AdapterView.OnItemClickListener {

    /**
     * 搜索结果页面
     */
    final SearchResultActivity activity;

    /**
     * 构造
     * 
     * @param activity
     */
    SearchResultHomeClickListener(SearchResultActivity activity) {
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
        // The group is taken from the row's tag, not from the position, so the result adapter must
        // tag each home row with its GroupInfo.
        GroupInfo item = (GroupInfo) view.getTag();
        Intent intent = new Intent(activity, HomeInfoActivity.class);
        intent.putExtra("home_id", item.getGroupId());
        intent.putExtra("home_name", item.getGroupName());
        // This path passes "home_creater" as well, which the notice page does not when it opens
        // the same activity.
        intent.putExtra("home_creater", item.getCreatorId());
        intent.putExtra("identifier", item.getIdentifier());
        activity.startActivity(intent);
    }

}
