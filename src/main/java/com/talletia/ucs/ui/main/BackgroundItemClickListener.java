/*
 * Saves the tapped chat background by storing the resource name, not the int id, of
 * activity.bgResIds at the tapped position, then tells the activity's adapter to redraw so the
 * list reflects the new choice.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.callback.ChatHelper;

final class BackgroundItemClickListener implements AdapterView.OnItemClickListener {

    final ChangeBackgroundActivity activity;

    BackgroundItemClickListener(ChangeBackgroundActivity activi) {
        super();
        activity = activi;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        ChatHelper.saveBackground(activity.getResources().getResourceName(activity.bgResIds[i]));

        activity.adapter.notifyDataSetChanged();
    }
}
