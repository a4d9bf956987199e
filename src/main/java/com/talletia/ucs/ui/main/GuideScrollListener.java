/*
 * Keeps the guide screen's title bar in step with the contact list's scroll position. On each
 * scroll it records on the list view the first visible index and the index just after the last
 * visible row, and flags whether the top child is partly scrolled off. While row 0 is first, the
 * title fades in proportion to that scroll; further down, the title is fully opaque with gray
 * icons.
 */
package com.talletia.ucs.ui.main;

import android.widget.AbsListView;

import com.seeyou.mobile.embed.R;

final class GuideScrollListener implements android.widget.AbsListView.OnScrollListener {

    final GuideActivity activity;

    GuideScrollListener(GuideActivity a) {
        super();
        activity = a;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int j, int k) {
        int l = activity.headerView.getMeasuredHeight();
        int i1 = activity.titleBar.getMeasuredHeight();
        activity.listView.topOffset = i;
        activity.listView.totalItems = i + j;
        
        if(activity.listView.getChildAt(0) == null) {
            return;
        }
        float f = activity.listView.getChildAt(0).getTop();

        if(Math.abs(f) > 0F) {
            activity.pendingFlag = true;
        } else {
            activity.pendingFlag = false;
        }

        if(i == 0) {
            // For example, a 300px header, a 100px title bar and a first-child top of -50 give 50
            // / 200 = 0.25, which GuideTouchListener later reuses as its base offset.
            activity.pendingOffset = Math.abs(f) / (l - i1);
            GuideActivity.updateTitleAlpha(activity, activity.pendingOffset);
        } else {
            activity.titleBarLayout.setAlpha(1.0F);
            activity.titleText.setAlpha(1.0F);
            activity.titleLeftButton.setImageResource(R.drawable.btn_guide_title_menu_gray_selector);
            activity.titleRightButton.setImageResource(R.drawable.btn_guide_contact_gray_selector);
            activity.titleText.setTextColor(activity.getResources().getColor(R.color.text_primary));
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
