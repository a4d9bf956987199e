/*
 * Opens the screen for a tapped group row, using the raw list position to fetch the item and
 * ignoring null items. A group id of "-1" opens HomeNoticeActivity and "-2" opens
 * SearchHomeActivity. Any other id opens DialogueActivity with that id in the "DialogueURI" extra.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;

final class HomeItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final HomeActivity activity;

    HomeItemClickListener(HomeActivity a) {
        super();
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        GroupInfo group = (GroupInfo) ((Adapter) adapterview.getAdapter()).getItem(i);
        if(group != null) {
            Intent intent = new Intent();

            if(group.getGroupId().equals("-1")) {
                intent.setClass(activity, HomeNoticeActivity.class);
            } else if(group.getGroupId().equals("-2")) {
                intent.setClass(activity, SearchHomeActivity.class);
            } else {
                intent.putExtra("DialogueURI", group.getGroupId());
                intent.setClass(activity, DialogueActivity.class);
            }
            activity.startActivity(intent);
        }
    }
}
