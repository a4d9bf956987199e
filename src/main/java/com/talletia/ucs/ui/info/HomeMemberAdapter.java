/*
 * Supplies the rows of a family member list, each showing a GroupMember's card name, an avatar and
 * a role label. The current user comes from ClientSession, and other members are looked up through
 * the activity's sdkSession and contactStore. The role comes from the activity's group creator id
 * and the member's role string. Rows are recycled, with a HomeMemberViewHolder kept in each view's
 * tag.
 */
package com.talletia.ucs.ui.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.List;

/**
 * the HomeMemberAdapter.家庭详情中成员列表数据适配器<br>
 */
final class HomeMemberAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes made to this same list appear after
     * notifyDataSetChanged.
     */
    private List items;
    /**
     * Shared across getView calls; it only points at the holder of the row currently being bound.
     */
    private HomeMemberViewHolder holder;
	final HomeMemberActivity activity;

    public HomeMemberAdapter(HomeMemberActivity paramHomeMemberActivity, Context paramContext, List paramList)
    {
        super();
        this.activity = paramHomeMemberActivity;
        inflater = LayoutInflater.from(paramContext);
        items = paramList;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated only when no recycled view is offered; the holder stored in its
        // tag saves repeated findViewById calls.
        if (view == null)
        {
            view = inflater.inflate(R.layout.view_home_member_listitem, null);
            holder = new HomeMemberViewHolder(this);
            holder.portraitView = ((ImageView) view.findViewById(R.id.home_portrait));
            holder.nameView = ((TextView) view.findViewById(R.id.home_name));
            holder.statusView = ((TextView) view.findViewById(R.id.home_status));
            view.setTag(holder);
        }
        else
        {
            holder = (HomeMemberViewHolder) view.getTag();
        }
        GroupMember member = (GroupMember) getItem(position);
        holder.nameView.setText(member.getUserCard());
        // The current user's avatar comes straight from ClientSession, with no lookup.
        if (member.getUserId().equals(ClientSession.currentUser.getUserId()))
        {
            holder.portraitView.setImageBitmap(ClientSession.currentUser.getAvatar());
        }
        else
        {
            UserInfo userInfo = activity.sdkSession.getUserInfoManager().getUserInfo(member.getUserId());
            if (userInfo == null)
            {
                // Falls back to contactStore when the user info manager has no entry; the second
                // argument "-1" is passed as is.
                userInfo = activity.contactStore.findUserInfo(member.getUserId(), "-1");
            }
            if (userInfo != null)
            {
                holder.portraitView.setImageBitmap(userInfo.getAvatar());
            }
            else
            {
                // With no record anywhere, an empty UserInfo supplies the avatar, so every branch
                // sets the portrait and a recycled row never keeps the previous member's image.
                userInfo = new UserInfo();
                holder.portraitView.setImageBitmap(userInfo.getAvatar());
            }
        }
        // For the current user the label starts with "我" and adds "、群主" if they created the group
        // or "、管理员" if their role is "admin". Other members get only the creator or admin label,
        // and plain members get an empty one. Example: a current user who is also the creator
        // shows "我、群主".
        String role = "";
        if (member.getUserId().equals(ClientSession.currentUser.getUserId()))
        {
            role = "我";
            if (member.getUserId().equals(activity.group.getCreatorId()))
            {
                role = role + "、群主";
            }
            else if ("admin".equals(member.getUserRole()))
            {
                role = role + "、管理员";
            }
        }
        else if (member.getUserId().equals(activity.group.getCreatorId()))
        {
            role = "群主";
        }
        else if ("admin".equals(member.getUserRole()))
        {
            role = "管理员";
        }
        holder.statusView.setText(role);
        return view;
    }
}
