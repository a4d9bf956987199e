/*
 * Binds the home list of the main page from the list of GroupInfo objects passed in at
 * construction. Two group ids act as special rows: "-1" shows a notification icon with an unread
 * badge taken from the presence manager, and "-2" shows an add-group icon. Every other id is a
 * real group. Its members are loaded from the activity's data store, sorted with the activity's
 * searchHelper and drawn into three icon views. New rows get a fixed 60 dp height.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.Collections;
import java.util.List;

final class HomeListAdapter extends BaseAdapter {

    final HomeActivity activity;
    private HomeListViewHolder holder;
    /**
     * The caller's list is kept by reference, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List groups;
    /**
     * Scratch field holding the member list of the group row bound most recently.
     */
    private List members;

    public HomeListAdapter(HomeActivity activity, List groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public final int getCount() {
        return groups.size();
    }

    @Override
    public final Object getItem(int arg0) {
        return groups.get(arg0);
    }

    @Override
    public final long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public final View getView(int arg0, View arg1, ViewGroup arg2) {
        View view = null;
        if (arg1 == null) {
            view = activity.getLayoutInflater().inflate(R.layout.view_home_listitem, null);
            holder = new HomeListViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.guide_friend_item_name);
            holder.familyPortraitView = view.findViewById(R.id.guide_friend_item_family_portrait);
            holder.portraitView = (ImageView) view.findViewById(R.id.guide_friend_item_user_img);
            ImageView icon1View = (ImageView) view.findViewById(R.id.icon_1);
            ImageView icon2View = (ImageView) view.findViewById(R.id.icon_2);
            ImageView icon3View = (ImageView) view.findViewById(R.id.icon_3);
            holder.iconViews = new ImageView[] { icon1View, icon2View, icon3View };
            holder.newMsgView = (TextView) view.findViewById(R.id.home_item_new_msg);

            // The row is inflated with a null parent and so has no list layout params; full width
            // and a 60 dp height are set once here, and recycled rows keep them.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
                    activity, 60.0F));
            view.setLayoutParams(lp);
            view.setTag(holder);
        } else {
            view = arg1;
            holder = (HomeListViewHolder) view.getTag();
        }
        GroupInfo group = (GroupInfo) getItem(arg0);
        holder.nameView.setText(group.getGroupName());
        // The badge is hidden first on every bind and shown again only by the notification row, so
        // a recycled row never shows a stale count.
        holder.newMsgView.setVisibility(View.GONE);
        if (group.getGroupId().equals("-1")) {
            // 加入、邀请消息
            holder.familyPortraitView.setVisibility(View.GONE);
            holder.portraitView.setVisibility(View.VISIBLE);
            holder.portraitView.setImageResource(R.drawable.icon_friend_group_notify);
            holder.nameView.setBackgroundDrawable(null);
            int unread = activity.userSession.getPresenceManager().getGroupNoticeCount();
            if (unread > 0) {
                holder.newMsgView.setVisibility(View.VISIBLE);
                // Counts above 99 are capped for display: 150 shows as "99" and 7 shows as "7".
                holder.newMsgView.setText(unread > 99 ? "99" : (unread + ""));
            }
            // Special rows put the item background on the whole row and clear it from the name,
            // while group rows do the reverse; each branch sets both, so recycling between row
            // kinds stays consistent.
            view.setBackgroundResource(R.drawable.bg_item);
        } else if (group.getGroupId().equals("-2")) {
            // 快速创建快捷
            holder.familyPortraitView.setVisibility(View.GONE);
            holder.portraitView.setVisibility(View.VISIBLE);
            holder.portraitView.setImageResource(R.drawable.icon_friend_main_add_group);
            holder.nameView.setBackgroundDrawable(null);
            view.setBackgroundResource(R.drawable.bg_item);
        } else {
            view.setBackgroundDrawable(null);
            holder.nameView.setBackgroundResource(R.drawable.bg_item);
            holder.familyPortraitView.setVisibility(View.VISIBLE);
            holder.portraitView.setVisibility(View.GONE);
            members = activity.dataStore.listGroupMembers(group.getGroupId());
            // The returned list is sorted in place before showAvatars reads it, so avatar order
            // follows searchHelper.
            Collections.sort(members, activity.searchHelper);
            ChatHelper.showAvatars(holder.iconViews, members);
        }
        return view;
    }
}
