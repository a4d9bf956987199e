/*
 * List adapter that renders the requests in FriendNoticeActivity.notices, one row per request. It
 * reads that list on every call, so the activity has to call notifyDataSetChanged after changing
 * it, as FriendNoticeHandler does. Each row shows the requester's avatar, name, a source label and
 * an action button whose look follows the request status. User details come from the activity's
 * data manager, with its notice service as fallback.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.entity.UserInfo;

final class FriendNoticeAdapter extends
    BaseAdapter {

    private LayoutInflater inflater;
    final FriendNoticeActivity activity;

    public FriendNoticeAdapter(FriendNoticeActivity friendnoticeactivity, Context context) {
        activity = friendnoticeactivity;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return activity.notices.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.notices.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FriendNoticeViewHolder viewholder;
        // Rows are recycled: a new row caches its child views in a holder stored under the
        // layout-id tag key, so later binds skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(R.layout.view_common_notice_listitem, null);
            viewholder = new FriendNoticeViewHolder(this);
            viewholder.portrait = (ImageView) view.findViewById(R.id.portrait);
            viewholder.name = (TextView) view.findViewById(R.id.name);
            viewholder.source = (TextView) view.findViewById(R.id.source);
            viewholder.status = (TextView) view.findViewById(R.id.status);
            view.setTag(R.layout.view_common_notice_listitem, viewholder);
        } else {
            view = convertView;
            viewholder = (FriendNoticeViewHolder) view.getTag(R.layout.view_common_notice_listitem);
        }

        GroupJoinRequest grouprequest = (GroupJoinRequest) activity.notices.get(position);
        // The request id goes on the status button's tag and the request itself on the source view
        // and the row.
        viewholder.status.setTag(Integer.valueOf(grouprequest.getRequestId()));

        UserInfo userinfo = activity.dataManager.getUserInfoManager().getUserInfo(grouprequest.getUserId());
        // Falls back to the notice service when the cached user is missing or has no photo index;
        // if that also returns null, a blank UserInfo is used, so binding never works on a null
        // user.
        if (userinfo == null || TextUtils.isEmpty(userinfo.getPhotoIndex())) {
            userinfo = activity.noticeService.findUserInfo(grouprequest.getUserId(), "-1");
            if (userinfo == null) {
                userinfo = new UserInfo();
            }
        }
        Bitmap userportrait = CommonUtils.toCircleBitmap(userinfo.getAvatar());
        viewholder.portrait.setImageBitmap(userportrait);
        viewholder.name.setText(grouprequest.getUserName());
        viewholder.source.setTag(grouprequest);
        // Source types other than 11 and 12 set no text, so a recycled row keeps the label of the
        // row it last showed.
        if (11 == grouprequest.getSourceType()) {
            viewholder.source.setText("请求加为好友");
        } else if (12 == grouprequest.getSourceType()) {
            viewholder.source.setText("可能认识的人");
        }
        // Status 2 and 3 show a greyed, transparent, non-clickable finished label; any other
        // status shows the clickable green accept button.
        if (2 == grouprequest.getStatus()) {
            viewholder.status.setText("已同意");
            viewholder.status.setTextColor(activity.getResources().getColor(R.color.text_secondary));
            viewholder.status.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            viewholder.status.setClickable(false);
        } else if (3 == grouprequest.getStatus()) {
            viewholder.status.setText("已拒绝");
            viewholder.status.setTextColor(activity.getResources().getColor(R.color.text_secondary));
            viewholder.status.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            viewholder.status.setClickable(false);
        } else {
            viewholder.status.setText("同意");
            viewholder.status.setTextColor(activity.getResources().getColor(R.color.green));
            viewholder.status.setBackgroundResource(R.drawable.btn_green_selector);
            viewholder.status.setClickable(true);
        }
        // This keyless tag is a separate slot from the keyed holder tag set above, so both stay on
        // the same view.
        view.setTag(grouprequest);
        return view;
    }
}
