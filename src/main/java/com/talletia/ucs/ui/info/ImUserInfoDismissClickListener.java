/*
 * Closes the activity's moreMenu popup when the view this listener is attached to is tapped; it
 * has no other effect.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

/**
 * the ImUserInfoDismissClickListener.更多菜单的关闭的监听实现类<br>
 */
final class ImUserInfoDismissClickListener implements View.OnClickListener
{
    final ImUserInfoActivity activity;


    ImUserInfoDismissClickListener(ImUserInfoActivity paramImUserInfoActivity)
    {
        activity = paramImUserInfoActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.moreMenu.dismiss();
    }


}
