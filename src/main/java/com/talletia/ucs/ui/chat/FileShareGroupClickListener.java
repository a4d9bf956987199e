/*
 * Makes the share list behave as an accordion. Tapping a header collapses the other group (group 1
 * for position 0, group 0 otherwise), then collapses the tapped group if it is open, or expands it
 * after a 100 ms delay.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.ExpandableListView;

final class FileShareGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final FileShareActivity activity;
    FileShareGroupClickListener(FileShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        activity.listView.collapseGroup(groupPosition == 0 ? 1 : 0);
        if (activity.listView.isGroupExpanded(groupPosition)) {
            activity.listView.collapseGroup(groupPosition);
        } else {
            activity.shareEventHandler.postDelayed(new GroupExpandRunnable(this, groupPosition), 100);
        }
        
        // Returning true stops the list from toggling the group itself.
        return true;
    }

}
