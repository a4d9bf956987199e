/*
 * Pager adapter over a fixed list of pre-built views. Each page is the view at its index, added to
 * the pager on instantiate and removed on destroy.
 */
package com.talletia.ucs.ui.chat.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
    private List views;

    public ViewPagerAdapter(List paramList)
    {
        this.views = paramList;
    }

    public void destroyItem(View paramView, int paramInt, Object paramObject)
    {
        ((ViewPager)paramView).removeView((View)this.views.get(paramInt));
    }

    public int getCount()
    {
        return this.views.size();
    }

    public int getItemPosition(Object paramObject)
    {
        // The default answer treats positions as unchanged, so existing pages are not rebuilt
        // after the list changes.
        return super.getItemPosition(paramObject);
    }

    public Object instantiateItem(View paramView, int paramInt)
    {
        ((ViewPager)paramView).addView((View)this.views.get(paramInt));
        return this.views.get(paramInt);
    }

    public boolean isViewFromObject(View paramView, Object paramObject)
    {
        // This works because instantiateItem returns the page view itself as the page key.
        return paramView == paramObject;
    }
}
