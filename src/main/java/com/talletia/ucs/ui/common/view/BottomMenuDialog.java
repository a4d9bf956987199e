/*
 * Dialog that docks at the bottom of the screen at full screen width and closes on an outside
 * touch; show() reapplies gravity, window animation and width on every call before displaying.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;

public final class BottomMenuDialog extends Dialog {

    public BottomMenuDialog(Context context) {
        super(context, R.style.pop_operation);

    }

    @Override
    public final void show() {
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.pop_operation);
        final WindowManager.LayoutParams wmlp = window.getAttributes();
        // Width comes from the application's stored screen width, so the dialog spans edge to
        // edge.
        wmlp.width = UCSApplication.screenWidth;
        window.setAttributes(wmlp);
        super.show();
    }

}
