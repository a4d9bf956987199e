/*
 * Confirm handler for deleting a contact: with the network available it shows the progress dialog
 * and sends a delete-contact command for userUri; ImUserInfoHandler dismisses the dialog on code
 * 54.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.ims.ImsCommands;

/**
 *  the ImUserInfoDeleteClickListener.删除对话框确定按钮的监听实现类<br>
 */
final class ImUserInfoDeleteClickListener implements DialogInterface.OnClickListener
{
	final ImUserInfoActivity activity;

	ImUserInfoDeleteClickListener(ImUserInfoActivity paramImUserInfoActivity)
	{
		this.activity = paramImUserInfoActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		if(CommonUtils.checkNetworkAvailable()){
			activity.progressDialog.show();
			ImsCommands.sendDelContact(activity.userUri);
		}	
	}
}
