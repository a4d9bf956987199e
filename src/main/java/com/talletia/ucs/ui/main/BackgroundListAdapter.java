/*
 * Supplies the background picker list, where each row shows one drawable from the activity's
 * bgResIds array with rounded corners, plus a marker icon when that drawable is the chosen
 * background. A row counts as selected when its full resource name equals the activity's
 * selectedBackground string. notifyDataSetChanged reloads that string from the user preferences
 * key "background_res" before the list redraws. Row 0 gets a different marker drawable from every
 * other row.
 */
package com.talletia.ucs.ui.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;

/**
 * 背景列表Adapter
 * 
 */
final class BackgroundListAdapter extends BaseAdapter {

    /**
     * All row data comes from this activity at bind time (the id array, the selected name and the
     * resources), so the adapter keeps no copy of its own.
     */
    final ChangeBackgroundActivity activity;

    private BackgroundListAdapter(ChangeBackgroundActivity activity) {
        this.activity = activity;
    }

    BackgroundListAdapter(ChangeBackgroundActivity activity, byte unused) {
        this(activity);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return activity.bgResIds.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return activity.bgResIds[position];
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
        View view = null;
        PortraitHolder holder = null;
        // A row is inflated, and its two image views cached in a PortraitHolder tag, only when
        // there is no recycled view to reuse.
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.view_change_bg_listitem, null);
            holder = new PortraitHolder(this);
            holder.avatar = (ImageView) view.findViewById(R.id.change_bg_item_background);
            holder.defaultAvatar = (ImageView) view.findViewById(R.id.change_bg_item_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PortraitHolder) view.getTag();
        }
        // The bitmap is decoded from the resource and rounded with radius 15 on every bind, for
        // new and recycled rows alike.
        Bitmap bm = CommonUtils.toRoundedBitmap(BitmapFactory.decodeResource(
                activity.getResources(), activity.bgResIds[position]), 15.0F);
        BitmapDrawable bp = new BitmapDrawable(activity.getResources(), bm);
        holder.avatar.setBackgroundDrawable(bp);
        // The selected state is set explicitly in both branches, so a recycled row never keeps the
        // mark of the position it showed before.
        if (activity.selectedBackground.equals(activity.getResources().getResourceName(
                activity.bgResIds[position]))) {
            holder.defaultAvatar.setSelected(true);
        } else {
            holder.defaultAvatar.setSelected(false);
        }
        // Position 0 uses the default marker drawable and all other positions use the check
        // drawable; an unselected row clears its image in both cases.
        if (position == 0) {
            if (holder.defaultAvatar.isSelected()) {
                holder.defaultAvatar.setImageResource(R.drawable.change_bg_item_default);
            } else {
                holder.defaultAvatar.setImageBitmap(null);
            }
        } else {
            if (holder.defaultAvatar.isSelected()) {
                holder.defaultAvatar.setImageResource(R.drawable.change_bg_item_check);
            } else {
                holder.defaultAvatar.setImageBitmap(null);
            }
        }
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The stored selection is reloaded before the base refresh, so the rows drawn next compare
        // against the latest saved value; when nothing is stored the empty string is used.
        activity.selectedBackground = CommonUtils.getUserPreferences().getString("background_res",
                "");
        super.notifyDataSetChanged();
    }

}
