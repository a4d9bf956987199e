/*
 * Confirm handler that removes the shown user from a group. With the network available it shows
 * the progress dialog and calls deleteFromMyGroup with the activity's groupId and userUri.
 * ImUserInfoHandler closes the dialog on codes 66 and 67 for the same group and user.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.ims.ImsCommands;

/**
 *  the ImUserInfoDeleteWithReasonClickListener.删除对话框确认按钮的监听实现类<br>
 */
final class ImUserInfoDeleteWithReasonClickListener implements DialogInterface.OnClickListener
{
    final ImUserInfoActivity activity;

    ImUserInfoDeleteWithReasonClickListener(ImUserInfoActivity paramImUserInfoActivity)
    {
        this.activity = paramImUserInfoActivity;
    }
    
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    	if(CommonUtils.checkNetworkAvailable()){
	        activity.progressDialog.show();
	        ImsCommands.deleteFromMyGroup(activity.groupId, activity.userUri);
    	}
    }
}
