/*
 * Forwards a tap anywhere on a friend row to that row's check view, so tapping the row and tapping
 * the check go through the same click handler.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.seeyou.mobile.embed.R;

/**
 * 点击列表项时切换好友选中状态
 * 
 */
final class HomeCreateItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 创建家庭页面
     */
    final HomeCreateActivity activity;

    /**
     * 构造
     * 
     * @param activity
     */
    HomeCreateItemClickListener(HomeCreateActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // performClick runs whatever listener is set on friend_iv_check, so each row layout must
        // contain a view with that id.
        arg1.findViewById(R.id.friend_iv_check).performClick();
    }

}
