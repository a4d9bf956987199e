/*
 * Confirm handler for quitting a group: when the network is available it shows the activity's
 * progress dialog and asks observer to quit the group; otherwise the tap does nothing.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.talletia.ucs.image.CommonUtils;

/**
 *  the GroupQuitClickListener.小组退出对话框的确定按钮的监听实现类<br>
 */
final class GroupQuitClickListener implements DialogInterface.OnClickListener
{
    final ChatDetailGroupActivity activity;

    GroupQuitClickListener(ChatDetailGroupActivity paramChatDetailGroupActivity)
    {
        this.activity = paramChatDetailGroupActivity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    	if(CommonUtils.checkNetworkAvailable()){
        	// Shown before the request is made; ChatDetailGroupHandler dismisses this same dialog
        	// on codes 64 and 65.
        	activity.progressDialog.show();
        	activity.observer.quitGroup(activity.groupInfo.getGroupId());	
    	}
    }
}
