/*
 * Keeps FacePanel's current page and indicators in step with the pager, and moves away from the
 * blank first and last pages. It writes the panel's package-private currentPage, which onItemClick
 * uses to pick the grid adapter.
 */
package com.talletia.ucs.ui.chat.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;

final class FacePageChangeListener implements ViewPager.OnPageChangeListener
{
    final FacePanel panel;

    FacePageChangeListener(FacePanel panel)
    {
        this.panel = panel;
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public final void onPageSelected(int position)
    {
        // Pager position 0 is the leading blank page, so subtracting 1 gives the zero-based real
        // page index.
        panel.currentPage = (position - 1);
        panel.selectIndex(position);
        // the first and last pages are empty; move back to the adjacent real page
        if ((panel.indexViews.size() > 2)
                && ((position == panel.indexViews.size() - 1) || (position == 0)))
        {
            if (position == 0)
            {
                panel.viewPager.setCurrentItem(position + 1);
                ((ImageView) panel.indexViews.get(1))
                        .setBackgroundResource(R.drawable.icon_chat_face_index_press);
            }
            else
            {
                panel.viewPager.setCurrentItem(position - 1);
                ((ImageView) panel.indexViews.get(position - 1))
                        .setBackgroundResource(R.drawable.icon_chat_face_index_press);
            }
        }
    }
}
