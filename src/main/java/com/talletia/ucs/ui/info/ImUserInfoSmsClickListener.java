/*
 * Closes mobileMenu and starts an ACTION_SENDTO intent whose "smsto:" URI is built from the shown
 * user's mobile number, so an app that handles that action opens addressed to the number.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 *  the ImUserInfoSmsClickListener.发送消息回调<br>
 */
final class ImUserInfoSmsClickListener implements View.OnClickListener
{
	final ImUserInfoActivity activity;


	ImUserInfoSmsClickListener(ImUserInfoActivity paramImUserInfoActivity)
	{
		this.activity = paramImUserInfoActivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.mobileMenu.dismiss();
		Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse(new StringBuilder("smsto:").append(activity.userInfo.getMobile()).toString()));
		activity.startActivity(localIntent);
	}

}
