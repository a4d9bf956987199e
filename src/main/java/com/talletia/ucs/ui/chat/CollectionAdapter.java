/*
 * Fills a list with the collection activity's shared items, building each row from a ShareInfo:
 * sender name and portrait, thumbnail, an optional video duration and the share time. The adapter
 * keeps no copy of the data; it reads the activity's collections list on every call, so the list
 * and the adapter's view of it change together. Thumbnails come from a BitmapCache that is handed
 * a CollectionImageCallback. When a bitmap arrives later, that callback finds the row's image view
 * by its thumbnail-path tag and fills it in.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.chat.view.BitmapCache;

import java.util.Collections;
import java.util.List;

final class CollectionAdapter extends BaseAdapter
{
    final CollectionActivity activity;
    /**
     * One cache per adapter instance, created in the constructor.
     */
    private BitmapCache imageCache;
    private LayoutInflater inflater;
    /**
     * Scratch list that each group row overwrites; it holds only the last bound group's members,
     * sorted for avatar display.
     */
    private List items;

    public CollectionAdapter(CollectionActivity paramCollectionActivity, Context paramContext)
    {
        this.activity = paramCollectionActivity;
        // The inflater comes from the passed context, which may differ from the activity field.
        this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
        this.imageCache = new BitmapCache();
    }

    public final int getCount()
    {
        // The count is read live from the activity's list, so the rows follow that list's current
        // size.
        return this.activity.collections.size();
    }

    public final Object getItem(int paramInt)
    {
        return this.activity.collections.get(paramInt);
    }

    public final long getItemId(int paramInt)
    {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        CollectionViewHolder localCollectionViewHolder;
        // A null convertView means a fresh row. The layout is inflated, its children are looked up
        // once, and they are stored in a holder set as the view's tag. Recycled rows just take
        // that holder back.
        if (paramView == null)
        {
            localCollectionViewHolder = new CollectionViewHolder(this);
            paramView = this.inflater.inflate(R.layout.view_collection_listitem, null);
            localCollectionViewHolder.familyPortrait = paramView.findViewById(R.id.family_portrait);
            // The three icon slots receive group member avatars through ChatHelper.showAvatars.
            localCollectionViewHolder.icons =new ImageView[] { (ImageView)paramView.findViewById(R.id.icon_1),(ImageView)paramView.findViewById(R.id.icon_2),(ImageView)paramView.findViewById(R.id.icon_3) };
            localCollectionViewHolder.userPortrait = (ImageView)paramView.findViewById(R.id.user_portrait);
            localCollectionViewHolder.userName = ((TextView)paramView.findViewById(R.id.user_name));
            localCollectionViewHolder.collectionImage = ((ImageView)paramView.findViewById(R.id.collection_image));
            localCollectionViewHolder.videoDuration = ((TextView)paramView.findViewById(R.id.tv_video_duration));
            localCollectionViewHolder.timeStamp = ((TextView)paramView.findViewById(R.id.timeStamp));
            paramView.setTag(localCollectionViewHolder);
        }
        else
        {
            localCollectionViewHolder = (CollectionViewHolder)paramView.getTag();
        }
        // The last row hides its divider.
        paramView.findViewById(R.id.listDivider).setVisibility(paramInt == -1 + getCount() ? 4 : 0);
        ShareInfo localShareInfo = (ShareInfo)this.activity.collections.get(paramInt);
        // File info is fetched lazily by file id and stored on the ShareInfo, so later binds of
        // the same item skip the lookup.
        if (localShareInfo.getFileInfo() == null)
            localShareInfo.setFileInfo(this.activity.collectionManager.findFileInfo(localShareInfo.getFileId()));
        // Share type 1 hides the video area (8 is View.GONE) and any other type shows it, though
        // only type 3 fills in a duration.
        paramView.findViewById(R.id.collection_video_layout).setVisibility(localShareInfo.getShareType() == 1 ? 8 : 0);
        if (localShareInfo.getShareType() == 3)
            localCollectionViewHolder.videoDuration.setText(CollectionActivity.formatDuration("\"", "'", localShareInfo.getFileInfo().getDuration()));
        // The two portraits are mutually exclusive: a fromId known to the contact manager shows
        // the family portrait, and any other shows the user portrait.
        localCollectionViewHolder.userPortrait.setVisibility(this.activity.sdk.getContactManager().contains(localShareInfo.getFromId()) ? 8 : 0);
        localCollectionViewHolder.familyPortrait.setVisibility(!this.activity.sdk.getContactManager().contains(localShareInfo.getFromId()) ? 8 : 0);
        // There are three sender cases, checked in order: the signed-in user, a group known to the
        // contact manager, or another user looked up by id.
        if (ClientSession.currentUser.getUserId().equals(localShareInfo.getFromId()))
        {
            localCollectionViewHolder.userPortrait.setImageBitmap(ClientSession.currentUser.getAvatar());
            localCollectionViewHolder.userName.setText(ClientSession.currentUser.getUserName());
        }
        else if (this.activity.sdk.getContactManager().contains(localShareInfo.getFromId()))
        {
            localCollectionViewHolder.userName.setText(this.activity.sdk.getContactManager().getGroup(localShareInfo.getFromId()).getGroupName());
            // Group members are fetched and sorted with the activity's comparator before their
            // avatars go into the icon slots.
            this.items = this.activity.collectionManager.listGroupMembers(localShareInfo.getFromId());
            Collections.sort(this.items, this.activity.collectionHelper);
            ChatHelper.showAvatars(localCollectionViewHolder.icons, this.items);
        }
        else
        {
            UserInfo localUserInfo = this.activity.sdk.getUserInfoManager().getUserInfo(localShareInfo.getFromId());
            // For an unknown user, the raw id is shown as the name and the portrait comes from a
            // fresh UserInfo whose id is set to "-1".
            if (localUserInfo == null)
            {
                localCollectionViewHolder.userName.setText(localShareInfo.getFromId());
                localUserInfo = new UserInfo();
                localUserInfo.setUserId("-1");
                localCollectionViewHolder.userPortrait.setImageBitmap(localUserInfo.getAvatar());
            }
            else
            {
                localCollectionViewHolder.userName.setText(localUserInfo.getDisplayName());
                localCollectionViewHolder.userPortrait.setImageBitmap(localUserInfo.getAvatar());
            }
        }
        // The tags let other code find these views: the share id goes on the name, and the
        // thumbnail path goes on the image so the async callback can locate this row with
        // findViewWithTag.
        localCollectionViewHolder.userName.setTag(Long.valueOf(localShareInfo.getShareId()));
        localCollectionViewHolder.collectionImage.setTag(localShareInfo.getFileInfo().getThumbnailPath());
        localCollectionViewHolder.timeStamp.setText(this.activity.formatDate(localShareInfo.getShareTime()));
        // The load yields a bitmap at once when one is available, and the callback covers a later
        // arrival. Both paths round the corners with radius 8.
        Bitmap localBitmap = this.imageCache.load(localShareInfo.getFileInfo().getThumbnailPath(), new CollectionImageCallback(this, paramViewGroup));
        if (localBitmap != null)
            localCollectionViewHolder.collectionImage.setImageBitmap(CommonUtils.toRoundedBitmap(localBitmap, 8.0F));
        return paramView;
    }
}
