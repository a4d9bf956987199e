/*
 * Confirm handler for leaving a family group: with the network available it shows the progress
 * dialog and calls sdkListener.quitGroup for the activity's group; HomeInfoHandler later dismisses
 * that dialog.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.talletia.ucs.image.CommonUtils;

/**
 * the HomeInfoQuitClickListener.家庭群组退出对话框的确定按钮的监听实现类<br>
 */
final class HomeInfoQuitClickListener implements DialogInterface.OnClickListener
{
    final HomeInfoActivity activity;

    HomeInfoQuitClickListener(HomeInfoActivity paramHomeInfoActivity)
    {
        this.activity = paramHomeInfoActivity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    	if(CommonUtils.checkNetworkAvailable()){
    		activity.progressDialog.show();
    		activity.sdkListener.quitGroup(activity.groupInfo.getGroupId());	
    	}
    }
}
