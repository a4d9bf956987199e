/*
 * Handles taps in the member search results: it opens ImUserInfoActivity with the member's user id
 * and group id, then clicks clearIcon programmatically.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupMember;

/**
 * the HomeMemberItemWithRefreshClickListener.带刷新功能的家庭成员列表单项点击时的监听实现类<br>
 */
final class HomeMemberItemWithRefreshClickListener implements AdapterView.OnItemClickListener
{
    final HomeMemberActivity activity;

    HomeMemberItemWithRefreshClickListener(HomeMemberActivity paramHomeMemberActivity)
    {
        this.activity = paramHomeMemberActivity;
    }

    @Override
    public final void onItemClick(AdapterView parentView, View view, int index, long id)
    {
        // Uses searchAdapter rather than memberAdapter, so the index refers to the filtered
        // results.
        GroupMember member = (GroupMember) activity.searchAdapter.getItem(index);
        String userUri = member.getUserId();
        Intent intent = new Intent(activity, ImUserInfoActivity.class);
        intent.putExtra("imUserUri", userUri);
        intent.putExtra("groupId", member.getGroupId());
        activity.startActivity(intent);
        // Runs after startActivity, so whatever clearIcon's listener does happens only once the
        // profile screen has been requested.
        activity.clearIcon.performClick();
    }
}
