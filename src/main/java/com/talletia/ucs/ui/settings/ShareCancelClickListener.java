/*
 * Closes the share popup when the cancel button is clicked, leaving the share screen open.
 */
package com.talletia.ucs.ui.settings;

import android.view.View;

/**
 * 取消按钮点击监听
 */

final class ShareCancelClickListener implements android.view.View.OnClickListener
{
    final ShareActivity shareActivity;
    
    ShareCancelClickListener(ShareActivity shareactivity)
    {
        shareActivity = shareactivity;
    }
    
    @Override
    public final void onClick(View v)
    {
        shareActivity.sharePopup.dismiss();
    }
}
