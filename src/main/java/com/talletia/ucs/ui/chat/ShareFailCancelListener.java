/*
 * Ends the file share activity from a dialog. Every button index has the same effect, since which
 * is ignored.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

/**
 * @ClassName: ShareFailCancelListener
 * @Description: TODO(退出页面)
 */
final class ShareFailCancelListener implements DialogInterface.OnClickListener {
    /**
     * Closes the share page from a dialog button.
     */
    final FileShareActivity activity;
    ShareFailCancelListener(FileShareActivity activity_) {
        activity = activity_;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
