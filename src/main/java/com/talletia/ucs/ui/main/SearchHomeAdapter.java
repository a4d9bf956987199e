/*
 * Shows the activity's group search results, reading homeList directly. Each row shows the group
 * name, the creator id and a join button. For a group the contact manager already holds, the
 * button shows as joined and the portrait area fills three icon views from the sorted member list.
 * Other groups get the green join button and a round default group image. The button and the row
 * both carry the GroupInfo as their tag.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.Collections;
import java.util.List;

// adapter for the home search result list
final class SearchHomeAdapter extends BaseAdapter
{
    final SearchResultActivity activity;

    private LayoutInflater inflater;

    /**
     * Reassigned on each joined-group bind, so it only holds the members of the row bound last.
     */
    private List members;

    public SearchHomeAdapter(SearchResultActivity activity, Context context) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
	public final int getCount()
    {
        return activity.homeList.size();
    }

    @Override
	public final Object getItem(int position)
    {
        return activity.homeList.get(position);
    }

    @Override
	public final long getItemId(int position)
    {
        return position;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent)
    {
        SearchHomeHolder holder;
        
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_search_home_result_listitem, null);
            holder = new SearchHomeHolder(this);
            // On each bind, exactly one of portraitView and defaultPortrait is made visible, so a
            // recycled row never shows both.
            holder.portraitView = convertView.findViewById(R.id.home_portrait);
            holder.defaultPortrait = (ImageView)convertView.findViewById(R.id.home_default_portrait);
            holder.iconViews = new ImageView[] {(ImageView)convertView.findViewById(R.id.icon_1),
                (ImageView)convertView.findViewById(R.id.icon_2),
                (ImageView)convertView.findViewById(R.id.icon_3)};
            
            holder.nameView = (TextView)convertView.findViewById(R.id.home_name);
            holder.idView = (TextView)convertView.findViewById(R.id.home_id);
            holder.joinView = (TextView)convertView.findViewById(R.id.home_join);
            // The holder is kept under the layout id key because the plain tag is replaced by the
            // GroupInfo below.
            convertView.setTag(R.layout.view_search_home_result_listitem, holder);
        }
        else
        {
            holder = (SearchHomeHolder)convertView.getTag(R.layout.view_search_home_result_listitem);
        }
        GroupInfo home = (GroupInfo)activity.homeList.get(position);
        holder.nameView.setText(home.getGroupName());
        holder.idView.setText(home.getCreatorId());

        String groupId = home.getGroupId();
        if (activity.sdkFacade.getContactManager().contains(groupId)) {
        		holder.joinView.setText(activity.getString(R.string.has_join));
        		holder.joinView.setTextColor(activity.getResources().getColor(R.color.ltgray));
        		// A null background clears the green selector that a recycled row may still carry.
        		holder.joinView.setBackgroundDrawable(null);
        		
        		members = activity.recommendCache.listGroupMembers(home.getGroupId());
        		// The member list from the cache is sorted in place, with activity.appVersion as
        		// the comparator, before its avatars are shown.
        		Collections.sort(members, activity.appVersion);
        		ChatHelper.showAvatars(holder.iconViews, members);
        		
        		holder.portraitView.setVisibility(View.VISIBLE);
        		holder.defaultPortrait.setVisibility(View.GONE);
        } else {
        	holder.joinView.setText(activity.getString(R.string.join));
        	holder.joinView.setTextColor(activity.getResources().getColor(R.color.green));
            holder.joinView.setBackgroundDrawable(
                      activity.getResources().getDrawable(R.drawable.btn_green_selector));
            
            // The default image is decoded and rounded again on each bind of a group that is not
            // joined.
            Bitmap groupPortrait = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.default_group_head);
            holder.defaultPortrait.setImageBitmap(CommonUtils.toCircleBitmap(groupPortrait));
            holder.defaultPortrait.setVisibility(View.VISIBLE);
            holder.portraitView.setVisibility(View.GONE);
        }
        
        // Set on every bind so that clicks on a recycled row act on the group currently shown.
        holder.joinView.setTag(home);
    	convertView.setTag(home);
        return convertView;
    }
    
}
