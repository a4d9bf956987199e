/*
 * Opens ImUserInfoActivity for the tapped family member, passing the member's user id as
 * "imUserUri" and its group id as "groupId".
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupMember;

/**
 *  the HomeMemberItemClickListener.家庭成员条目的监听实现类<br>
 */
final class HomeMemberItemClickListener implements AdapterView.OnItemClickListener
{
    final HomeMemberActivity activity;

    HomeMemberItemClickListener(HomeMemberActivity paramHomeMemberActivity)
    {
        this.activity = paramHomeMemberActivity;
    }

    @Override
    public final void onItemClick(AdapterView parentView, View conertView, int position, long id)
    {
        // Reads from memberAdapter, so the position indexes the full member list, not the search
        // results.
        GroupMember member = (GroupMember) activity.memberAdapter.getItem(position);
        String str = member.getUserId();
        Intent intent = new Intent(activity, ImUserInfoActivity.class);
        intent.putExtra("imUserUri", str);
        intent.putExtra("groupId", member.getGroupId());
        activity.startActivity(intent);
    }
}
