/*
 * Opens ShareActivity's share popup when the share tip is tapped; the popup is built in onCreate,
 * so this works only after that.
 */
package com.talletia.ucs.ui.settings;

import android.view.View;

/**
 * 分享按钮点击监听
 */

final class ShareOpenClickListener implements android.view.View.OnClickListener
{
    final ShareActivity shareActivity;
    
    ShareOpenClickListener(ShareActivity shareactivity)
    {
        shareActivity = shareactivity;
    }
    
    @Override
    public final void onClick(View v)
    {
        shareActivity.sharePopup.show();
    }
}
