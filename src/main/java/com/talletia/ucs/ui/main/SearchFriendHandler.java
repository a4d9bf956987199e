/*
 * Handles the result message of a friend search for a SearchFriendActivity held by weak reference.
 * Code 52 is acted on only while the activity is resumed. It closes the progress dialog, shows a
 * toast when arg1 is 0, and when arg1 is positive opens SearchResultActivity with the activity's
 * search type, its keyword and the result list from msg.obj.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 搜索好友页面消息处理handler
 * 
 */
final class SearchFriendHandler extends Handler {

    private WeakReference activityRef;

    /**
     * 构造
     * 
     * @param activity
     */
    public SearchFriendHandler(SearchFriendActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        SearchFriendActivity activity = (SearchFriendActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
        case 52:
            // A result that arrives while the page is not resumed is dropped entirely, and the
            // progress dialog is left as it is.
            if (!activity.resumed) {
                return;
            }

            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            // arg1 is read as a result count: 0 shows the empty-result toast, a positive value
            // opens the result page, and a negative value only closes the dialog.
            if (msg.arg1 == 0) {
                CommonUtils.showToast(activity.getString(R.string.search_result_null));
            } else if (msg.arg1 > 0) {
                // For a positive count, msg.obj must be an ArrayList of Parcelable items, since it
                // is put into the intent as "list".
                ArrayList list = (ArrayList) msg.obj;
                Intent searchIntent = new Intent(activity, SearchResultActivity.class);
                searchIntent.putExtra("type", activity.searchType);
                searchIntent.putExtra("searchStr", activity.keyword);
                searchIntent.putParcelableArrayListExtra("list", list);
                activity.startActivity(searchIntent);
            }
            break;
        default:
            break;
        }
    }
}
