/*
 * Applies messages to a HomeNoticeActivity held by weak reference and ignores them once the
 * activity is gone. Code 13 refreshes the notice adapter. Code 38 reloads the notices first;
 * because its case has no break, it then falls through to the same refresh.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 家庭通知页面消息处理handler
 * 
 */
final class HomeNoticeHandler extends Handler {

    private WeakReference activityRef;

    /**
     * 构造
     * 
     * @param activity
     */
    public HomeNoticeHandler(HomeNoticeActivity activity) {
        this.activityRef = new WeakReference(activity);
    }
    
    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        HomeNoticeActivity activity = (HomeNoticeActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        
        switch (msg.what) {
        case 38:
            activity.loadNotices();
            // 重新加载后继续刷新列表
        case 13:
            activity.noticeAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }    
    }
}
