/*
 * Holds the three views of one member row so that HomeMemberAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.talletia.ucs.ui.info;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *  the HomeMemberViewHolder.家庭详情中成员使用的视图持有者<br>
 */
final class HomeMemberViewHolder
{
    public ImageView portraitView;
    public TextView nameView;
    public TextView statusView;
	final HomeMemberAdapter adapter;

    HomeMemberViewHolder(HomeMemberAdapter homeMemberAdapter)
    {
        this.adapter = homeMemberAdapter;
    }
}
