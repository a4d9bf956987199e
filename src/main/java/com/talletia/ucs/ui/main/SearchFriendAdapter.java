/*
 * Shows the activity's user search results, reading friendList directly, so the activity must call
 * notifyDataSetChanged after changing that list. Each row shows a round avatar, a display name, a
 * joint-number line and an add button. Before binding, it fills in the photo index from the
 * session for the current user, or else from the user info manager or the recommendation cache.
 * The add button and the row both carry the user as their tag.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

// adapter for the friend search result list
final class SearchFriendAdapter extends BaseAdapter {
    final SearchResultActivity activity;
    private LayoutInflater inflater;

    public SearchFriendAdapter(SearchResultActivity activity, Context context) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
	public final int getCount() {
        return activity.friendList.size();
    }

    @Override
	public final Object getItem(int position) {
        // The position must lie within friendList, because it is used with no bounds check.
        return activity.friendList.get(position);
    }

    @Override
	public final long getItemId(int position) {
        return position;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        SearchFriendHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.view_search_friend_result_listitem, null);
            holder = new SearchFriendHolder(this);
            holder.portrait = (ImageView) convertView
                    .findViewById(R.id.friend_portrait);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.friend_name);
            holder.infoView = (TextView) convertView
                    .findViewById(R.id.friend_info);
            holder.addView = (TextView) convertView
                    .findViewById(R.id.friend_add);
            // The info line is made visible only for type 41, and only when a row is first
            // inflated, so recycled rows keep the visibility they were built with.
            if (activity.type == 41) {
                holder.infoView.setVisibility(View.VISIBLE);
            }
            // The holder is kept under the layout id key because the plain tag is overwritten with
            // the user below.
            convertView.setTag(R.layout.view_search_friend_result_listitem, holder);
        } else {
            holder = (SearchFriendHolder) convertView
                    .getTag(R.layout.view_search_friend_result_listitem);
        }

        UserInfo user = (UserInfo) activity.friendList.get(position);
        if(user.getUserId().equals(ClientSession.currentUser.getUserId())){
            user.setPhotoIndex(ClientSession.currentUser.getPhotoIndex());
        }else{
            UserInfo queryUser = activity.sdkFacade.getUserInfoManager().getUserInfo(user.getUserId());
            // The user info manager is tried first, then the recommendation cache under "-1". The
            // first result with a non-empty photo index wins; if neither has one, the item keeps
            // its own index.
            if (queryUser==null||TextUtils.isEmpty(queryUser.getPhotoIndex())) {
                queryUser = activity.recommendCache.findUserInfo(user.getUserId(), "-1");
            }
            if (queryUser!=null && !TextUtils.isEmpty(queryUser.getPhotoIndex())) {
                user.setPhotoIndex(queryUser.getPhotoIndex());
            }
        }
        holder.portrait.setImageBitmap(CommonUtils.toCircleBitmap(user.getAvatar()));
        holder.nameView.setText(user.getDisplayName());
        holder.infoView.setText(activity.getString(
                R.string.recommendation_joint_number,
                user.getJointNumber()));

        if (activity.sdkFacade.getUserInfoManager().contains(user.getUserId())) {
            holder.addView.setText(R.string.added);
            holder.addView.setTextColor(activity.getResources().getColor(R.color.ltgray));
            // A BitmapDrawable with no bitmap gives an already-added button an empty background,
            // replacing any green selector left from recycling.
            holder.addView.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
            holder.addView.setClickable(false);
        } else {
            holder.addView.setText(R.string.add);
            holder.addView.setTextColor(activity.getResources().getColor(R.color.green));
            holder.addView.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.btn_green_selector));
            holder.addView.setClickable(true);
        }
        // Set on every bind so that a recycled button points at the user currently shown.
        holder.addView.setTag(user);
        convertView.setTag(user);
        return convertView;
    }

}
