/*
 * Opens a bottom popup with delete and cancel buttons when a guide-screen contact row is
 * long-pressed. DeleteConfirmListener handles delete and CancelClickListener handles cancel, and
 * each gets the popup so it can dismiss it.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;

final class GuideItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final GuideActivity activity;

    GuideItemLongClickListener(GuideActivity a) {
        super();
        activity = a;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        BottomMenuDialog bottommenudialog = new BottomMenuDialog(activity);
        bottommenudialog.setContentView(R.layout.view_popup_delete_dialog);

        // The list position is shifted down by one, so list row 1 maps to adapter item 0.
        bottommenudialog.findViewById(R.id.delete).setOnClickListener(
                new DeleteConfirmListener(this, i - 1, bottommenudialog));

        bottommenudialog.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this, bottommenudialog));

        bottommenudialog.show();
        // Returning true consumes the long press, so no ordinary item click follows.
        return true;
    }
}
