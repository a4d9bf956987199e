/*
 * Caches the views of one home list row, so HomeListAdapter can rebind a recycled row without
 * searching its layout again.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 家庭列表View holder
 * 
 */
final class HomeListViewHolder {

    final HomeListAdapter owner;
    /**
     * 家庭名称
     */
    TextView nameView;
    /**
     * 头像
     */
    ImageView portraitView;
    /**
     * The three avatar slots of a real group row, in the order icon_1, icon_2, icon_3.
     */
    ImageView[] iconViews;
    View familyPortraitView;
    TextView newMsgView;

    /**
     * 构造
     */
    HomeListViewHolder(HomeListAdapter owner) {
        this.owner = owner;
    }
}
