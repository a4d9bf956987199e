/*
 * Row click listener for the member selection list. It forwards each row tap to that row's check
 * view, so the same click handler decides selection whether the row or the check mark is tapped.
 */
package com.talletia.ucs.ui.call;

import android.view.View;
import android.widget.AdapterView;

import com.seeyou.mobile.embed.R;

/**
 * 点击好友列表项时切换好友选中状态
 */
final class CallItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 选择通话成员页面
     */
    final CallSelectActivity activity;

    CallItemClickListener(CallSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap anywhere on the row goes to its check view, so the adapter's selection rules
        // (limit, dialable users) apply to both paths.
        view.findViewById(R.id.friend_iv_check).performClick();
    }
}
