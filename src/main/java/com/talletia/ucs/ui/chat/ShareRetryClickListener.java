/*
 * Retry button for a file share that failed for some contacts: it merges the failed recipients
 * back into the activity's selection map and runs the share confirmation again.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

/**
 * @ClassName: ShareRetryClickListener
 * @Description: TODO(重新共享失败的联系人)
 */
final class ShareRetryClickListener implements DialogInterface.OnClickListener {
    
    final FileShareActivity activity;

    ShareRetryClickListener(FileShareActivity activity_) {
        activity = activity_;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Failed users are put back into the selection under their old keys, then sharing is
        // confirmed again.
        activity.selectedUsers.putAll(activity.failedUsers);
        activity.confirmShare();
    }
}
