/*
 * Dial button of the user info menu: it closes the mobile-number menu and opens the phone dialer
 * prefilled with the user's mobile number, without placing the call.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 *  the ImUserInfoDialClickListener.拨打手机号码回调<br>
 */
final class ImUserInfoDialClickListener implements View.OnClickListener
{
	final ImUserInfoActivity activity;


	ImUserInfoDialClickListener(ImUserInfoActivity paramImUserInfoActivity)
	{
		this.activity = paramImUserInfoActivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.mobileMenu.dismiss();
		Intent localIntent = new Intent("android.intent.action.DIAL", Uri.parse(new StringBuilder("tel:").append(activity.userInfo.getMobile()).toString()));
		activity.startActivity(localIntent);
	}

}
