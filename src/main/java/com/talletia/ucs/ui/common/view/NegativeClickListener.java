/*
 * Click handler for the dialog's negative button. It passes the dialog and the button's view id,
 * not a DialogInterface button constant, to the optional listener, then always dismisses the
 * dialog.
 */
package com.talletia.ucs.ui.common.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * 取消按钮监听
 */
final class NegativeClickListener implements View.OnClickListener {

    final CommonDialog dialog;

    private final DialogInterface.OnClickListener listener;

    NegativeClickListener(CommonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, dialog.negativeButton.getId());
        }
        dialog.dismiss();
    }
}
