/*
 * Second action of the more menu: it dismisses moreMenu, then opens the delete friend dialog for
 * the same activity.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

final class ImUserInfoSecondActionClickListener implements View.OnClickListener
{
    final ImUserInfoActivity activity;

    ImUserInfoSecondActionClickListener(ImUserInfoActivity paramImUserInfoActivity)
    {
        this.activity = paramImUserInfoActivity;
    }

    @Override
    public final void onClick(View view)
    {
    	activity.moreMenu.dismiss();
    	ImUserInfoActivity.showDeleteFriendDialog(activity);
    }
}
