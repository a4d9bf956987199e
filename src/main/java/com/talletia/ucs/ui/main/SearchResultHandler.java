/*
 * Applies paged search results and update messages to the search screen on the main thread,
 * holding the activity weakly. Codes 52 and 62 deliver a page of users or groups: an arg1 of 0
 * rolls the page number back and turns off loading more, and a positive arg1 appends the list in
 * obj. Codes 53 and 54 redraw the user list; 60, 64 and 65 redraw the group list only when arg1 is
 * 200 or 202.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.entity.GroupInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// activity handler
final class SearchResultHandler extends Handler{
    private WeakReference activityRef;

    public SearchResultHandler(SearchResultActivity activity){
        activityRef = new WeakReference(activity);
    }
    @Override
	public final void handleMessage(Message msg){
        SearchResultActivity activity = (SearchResultActivity)activityRef.get();
        if(activity != null){
            switch(msg.what){
                case 52:
                    activity.listView.stopLoading();
                    // An empty page moves pageNo back by one; for example, an empty page 3 leaves
                    // pageNo at 2. A negative arg1 only stops the loading indicator.
                    if(0 == msg.arg1){
                        activity.pageNo--;
                        activity.listView.setLoadMoreEnabled(false);
                        activity.listView.setSelection(activity.listView.getCount());
                    }else if(0 < msg.arg1){
                        ArrayList list = (ArrayList)msg.obj;
                        activity.friendList.addAll(list);
                        // Loading more stays on only after a full page of 20; a page of 13 marks
                        // the end.
                        activity.listView.setLoadMoreEnabled(list.size() == 20);
                        // The selection lands at the row count minus the page size; for example,
                        // 40 rows after adding 20 gives 20.
                        activity.listView.setSelection(activity.listView.getCount() - list.size());
                        activity.friendAdapter.notifyDataSetChanged();
                    }
                    break;
                case 53:
                case 54:
                	// The adapter may be null, and then the redraw is skipped.
                	if (activity.friendAdapter != null)
                		activity.friendAdapter.notifyDataSetChanged();
                    break;
                case 60:
                case 64:
                case 65:
                    if(200 == msg.arg1 || 202 == msg.arg1){
                    	if (activity.homeAdapter != null)
	                        activity.homeAdapter.notifyDataSetChanged();
                    }
                    break;
                case 62:
                    activity.listView.stopLoading();
                    if(0 == msg.arg1){
                        activity.pageNo -= 1;
                        activity.listView.setLoadMoreEnabled(false);
                        activity.listView.setSelection(activity.listView.getCount());
                    }else if(0 < msg.arg1){
                        ArrayList<GroupInfo> homes = (ArrayList<GroupInfo>)msg.obj;
                        activity.homeList.addAll(homes);
                        // The same rule of 20 as for users decides whether more groups can be
                        // loaded.
                        activity.listView.setLoadMoreEnabled(homes.size() == 20);
                        activity.listView.setSelection(activity.listView.getCount() - homes.size());
                        activity.homeAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
};
