/*
 * Feeds the share-target picker, an expandable list with two groups read straight from
 * FileShareActivity. Group 0 shows contactItems as GroupInfo rows with member avatars, group 1
 * shows friendItems as UserInfo rows with a single avatar, and the headers come from groupTitles.
 * Each row's check mark is derived from selectedUsers on every bind, and its id is stored in the
 * checkbox tag, which FileShareChildClickListener reads to toggle the selection.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.Collections;
import java.util.List;

/**
 * @ClassName: FileShareListAdapter
 * @Description: TODO(选择共享联系人列表适配器)
 */
final class FileShareListAdapter extends BaseExpandableListAdapter {
    /**
     * The adapter keeps no copies; every count and row is read from this activity's lists at call
     * time.
     */
    final FileShareActivity activity;

    FileShareListAdapter(FileShareActivity activity_) {
        activity = activity_;
    }
    
    @Override
    public final Object getChild(int groupPosition, int childPosition) {

        // Group positions other than 0 and 1 have no children, so null is returned.
        if (groupPosition == 0) {
            return activity.contactItems.get(childPosition);
        }

        if (groupPosition == 1) {
            return activity.friendItems.get(childPosition);
        }

        return null;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // A row is inflated and its widgets are looked up only when no recycled view is offered;
        // otherwise the holder is taken back from the view's tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.view_shareselect_listitem, null);
            // 创建Group Item中项的ViewHolder
            viewHolder = new ChildViewHolder(this);
            // 标题
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.friend_item_user_name);
            // 头像
            viewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.guide_friend_item_user_img);
            // 家人图标
            viewHolder.icons = new ImageView[3];
            viewHolder.icons[0] = (ImageView) convertView
                    .findViewById(R.id.icon_1);
            viewHolder.icons[1] = (ImageView) convertView
                    .findViewById(R.id.icon_2);
            viewHolder.icons[2] = (ImageView) convertView
                    .findViewById(R.id.icon_3);
            // 家人
            viewHolder.portraitLayout = (View) convertView
                    .findViewById(R.id.guide_friend_item_family_portrait);
            // 选中标志
            viewHolder.checkBox = (ImageView) convertView
                    .findViewById(R.id.friend_iv_check);
            // 设置控件集到convertView
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        String userId = "";
        if (groupPosition == 0) {
            GroupInfo group = (GroupInfo) activity.contactItems.get(childPosition);
            // A group's id is used as its selection id, so groups and friends share the same
            // selectedUsers map.
            userId = group.getGroupId();
            viewHolder.nameText.setText(group.getGroupName());
            viewHolder.portraitLayout.setVisibility(View.VISIBLE);
            viewHolder.avatar.setVisibility(View.GONE);
            // Members are loaded and sorted in place with groupComparator on every bind, then
            // passed to showAvatars together with the three icon views.
            List<GroupMember> groupMembers = activity.shareDataStore.listGroupMembers(group.getGroupId());
            Collections.sort(groupMembers, activity.groupComparator);
            ChatHelper.showAvatars(viewHolder.icons, groupMembers);
        } else if (groupPosition == 1) {
            UserInfo user = (UserInfo) activity.friendItems.get(childPosition);
            userId = user.getUserId();

            viewHolder.nameText.setText(user.getDisplayName());
            // Visibility is set in both branches because a recycled row may last have shown the
            // other kind of item.
            viewHolder.portraitLayout.setVisibility(View.GONE);
            viewHolder.avatar.setVisibility(View.VISIBLE);
            viewHolder.avatar.setImageBitmap(user.getAvatar());
        }

        // Selection state and tag are reset on every bind, so a recycled row never keeps a
        // previous item's check mark or id.
        viewHolder.checkBox.setSelected(activity.selectedUsers.containsValue(userId));
        viewHolder.checkBox.setTag(userId);

        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Counts follow the live list sizes; any other group position has zero children.
        if (groupPosition == 0) {
            return activity.contactItems.size();
        }
        
        if (groupPosition == 1) {
            return activity.friendItems.size();
        }

        return 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return activity.groupTitles.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return activity.groupTitles.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // Header rows are given an explicit full-width, 50 dp high layout, because they are
        // inflated without a parent to supply layout params.
        if (convertView == null) {
            // 没有重用的convertView，根据布局文件创建一个convertView
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.view_share_expandable_item, null);
            // 创建Group Item的ViewHolder以便重用
            viewHolder = new GroupViewHolder(this);
            // 箭头图标
            viewHolder.expandIcon = (ImageView) convertView
                    .findViewById(R.id.image_expand_icon);
            // 标题
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.text_expand_name);
            // 设置布局
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, CommonUtils.dpToPx(activity, 50.0F)));
            // 设置控件集到convertView以便重用
            convertView.setTag(viewHolder);
        } else {
            // 根据已有convertView重用此convertView
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // 更新箭头图标
        viewHolder.expandIcon.setSelected(isExpanded);
        // 填充分类标题
        viewHolder.nameText.setText((CharSequence) activity.groupTitles.get(groupPosition));
        // 返回convertView
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are positions, which shift when the lists change, so they are not declared stable.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child taps reach the list's child click listener.
        return true;
    }

}
