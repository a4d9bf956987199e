/*
 * Renders the home notice rows straight from the activity's notices list, so additions and
 * removals show after notifyDataSetChanged. If the contact manager has no group for the request's
 * group id, a row shows a round default group picture. Otherwise it shows member avatars from the
 * message manager, sorted with noticeSorter. Source type (21 or 22) and status pick the label
 * texts, and the status decides whether the status label is a clickable green button or plain
 * secondary text. Each bound row carries its request on the row, on the source panel, and as an id
 * on the status label.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;

import java.util.Collections;
import java.util.List;

/**
 * 通知列表Adapter
 * 
 */
final class NoticeListAdapter extends BaseAdapter {
    
    final HomeNoticeActivity activity;

    /**
     * Built from the context passed in, which is used only for inflating rows; data and resources
     * come from the activity.
     */
    private LayoutInflater inflater;

    /**
     * Scratch field for the member list of the row most recently bound with group avatars.
     */
    private List members;

    /**
     * 构造
     * 
     * @param ctx
     */
    public NoticeListAdapter(HomeNoticeActivity activity, Context ctx) {
        this.activity = activity;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return activity.notices.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return activity.notices.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.view_common_notice_listitem, null);
            viewHolder = new NoticeViewHolder(this);
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            viewHolder.groupPortrait = convertView.findViewById(R.id.group_portrait);
            ImageView icon1View = (ImageView) convertView.findViewById(R.id.icon_1);
            ImageView icon2View = (ImageView) convertView.findViewById(R.id.icon_2);
            ImageView icon3View = (ImageView) convertView.findViewById(R.id.icon_3);
            viewHolder.icons = new ImageView[] {
                icon1View, icon2View, icon3View
            };
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sourcePanel = convertView.findViewById(R.id.panel_source);
            viewHolder.friendName = (TextView) convertView.findViewById(R.id.friend_name);
            viewHolder.sourceText = (TextView) convertView.findViewById(R.id.source);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.status);
            // The panel listener is attached once per inflated row; it finds the current request
            // through the panel's tag, which is reset on every bind, so a recycled row opens the
            // right user.
            viewHolder.sourcePanel.setOnClickListener(new NoticePanelClickListener(this));
            // The holder is stored under the layout id as key because the default tag is
            // overwritten with the request at the end of getView; storing it in the plain tag
            // would lose it on recycle.
            convertView.setTag(R.layout.view_common_notice_listitem, viewHolder);

        } else {
            viewHolder = (NoticeViewHolder) convertView.getTag(R.layout.view_common_notice_listitem);
        }

        GroupJoinRequest item = (GroupJoinRequest) activity.notices.get(position);
        // Both tags are rewritten on every bind, so a recycled row never points at the request it
        // showed before.
        viewHolder.statusText.setTag(item.getRequestId());
        viewHolder.sourcePanel.setTag(item);
        
        //头像
        if (null == activity.accountManager.getContactManager().getGroup(item.getGroupId())) {
            viewHolder.portrait.setImageBitmap(CommonUtils.toCircleBitmap(BitmapFactory
                    .decodeResource(activity.getResources(), R.drawable.default_group_head)));
            viewHolder.portrait.setVisibility(View.VISIBLE);
            viewHolder.groupPortrait.setVisibility(View.GONE);
        } else {
            // The returned list is sorted in place with noticeSorter before the avatars are drawn
            // into the three icon views.
            members = activity.messageManager.listGroupMembers(item.getGroupId());
            Collections.sort(members, activity.noticeSorter);
            ChatHelper.showAvatars(viewHolder.icons, members);
            viewHolder.portrait.setVisibility(View.GONE);
            viewHolder.groupPortrait.setVisibility(View.VISIBLE);
        }
        viewHolder.name.setText(item.getGroupName());
        viewHolder.friendName.setText(item.getUserName());
        //邀请/请求
        if (21 == item.getSourceType()) {
            viewHolder.sourceText.setText("\u8bf7\u6c42\u52a0\u5165");
        } else if (22 == item.getSourceType()) {
            viewHolder.sourceText.setText("\u9080\u8bf7\u60a8\u52a0\u5165");
        }
        //状态
        if (2 == item.getStatus()) {
            if (21 == item.getSourceType()) {
                viewHolder.statusText.setText("\u5df2\u540c\u610f");
            } else if (22 == item.getSourceType()) {
                viewHolder.statusText.setText("\u5df2\u52a0\u5165");
            }
            viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.text_secondary));
            viewHolder.statusText.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            viewHolder.statusText.setClickable(false);
        } else if (3 == item.getStatus()) {
            viewHolder.statusText.setText("\u5df2\u62d2\u7edd");
            viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.text_secondary));
            viewHolder.statusText.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            viewHolder.statusText.setClickable(false);
        } else {
            if (21 == item.getSourceType()) {
                viewHolder.statusText.setText("\u540c\u610f");
            } else if (22 == item.getSourceType()) {
                viewHolder.statusText.setText("\u52a0\u5165");
            }
            viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.green));
            viewHolder.statusText.setBackgroundResource(R.drawable.btn_green_selector);
            viewHolder.statusText.setClickable(true);
        }

        // Set last, so the row's default tag holds the request that
        // HomeNoticeItemLongClickListener reads; the holder under the keyed tag is untouched.
        convertView.setTag(item);
        return convertView;
    }
}
