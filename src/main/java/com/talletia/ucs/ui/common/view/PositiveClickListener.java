/*
 * Click handler for the dialog's positive button. It passes the dialog and the button's view id,
 * not a DialogInterface button constant, to the optional listener, then always dismisses the
 * dialog.
 */
package com.talletia.ucs.ui.common.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * 确定按钮监听
 */
final class PositiveClickListener implements View.OnClickListener {

    final CommonDialog dialog;

    private final DialogInterface.OnClickListener listener;

    PositiveClickListener(CommonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, dialog.positiveButton.getId());
        }
        dialog.dismiss();
    }
}
