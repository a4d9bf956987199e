/*
 * Dialog button handler that simulates a tap on the activity's back button, so the dialog reuses
 * whatever that button's own click handler does.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

import com.seeyou.mobile.embed.R;

/**
 * @ClassName: ImageListBackListener
 * @Description: TODO(返回上一页)
 */
final class ImageListBackListener implements android.content.DialogInterface.OnClickListener {
    final ImageListViewActivity activity;
    ImageListBackListener(ImageListViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // TODO(返回上一页)
        activity.findViewById(R.id.btn_back).performClick();
    }
}
