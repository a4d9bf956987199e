/*
 * Applies result messages to a HomeCreateActivity that is held only by weak reference, so a
 * message arriving after the activity is collected is silently dropped. Codes 53 and 54 refresh
 * the friend list and its adapter. Code 63 refreshes the list only when its payload equals the
 * activity's group id. Code 61 closes the progress dialog, shows the payload text as a toast, and
 * finishes the page when arg1 is 200 or 202.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 创建家庭页面消息处理handler
 * 
 */
final class HomeCreateHandler extends Handler {

    private WeakReference activityRef;

    /**
     * 构造
     * 
     * @param activity
     */
    public HomeCreateHandler(HomeCreateActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        HomeCreateActivity activity = (HomeCreateActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
        case 63:
            // equals is called on msg.obj, so a code 63 message must carry a non-null payload.
            if (msg.obj.equals(activity.groupId)) {
                // 更新家庭成员
                activity.showFriendList();
            }
            break;
        case 53:
            activity.showFriendList();
            activity.friendAdapter.notifyDataSetChanged();
            break;
        case 54:
            activity.showFriendList();
            activity.friendAdapter.notifyDataSetChanged();
            break;
        case 61:
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // For code 61, msg.obj must be a String; the toast appears whatever arg1 is, and only
            // the closing of the page depends on it.
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();

            // 结果码为200或202时关闭页面
            if (msg.arg1 == 200 || msg.arg1 == 202) {
                activity.finish();
            }
            break;
        default:
            break;
        }
    }
}
