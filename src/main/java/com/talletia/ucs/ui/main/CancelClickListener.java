/*
 * Closes the bottom delete popup opened by GuideItemLongClickListener when its cancel button is
 * tapped, and leaves the contact list untouched.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.ui.common.view.BottomMenuDialog;

final class CancelClickListener implements android.view.View.OnClickListener {

    final GuideItemLongClickListener owner;

    private final BottomMenuDialog dialog;

    CancelClickListener(GuideItemLongClickListener a, BottomMenuDialog b) {
        super();
        owner = a;
        dialog = b;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
