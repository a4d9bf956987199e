/*
 * Closes the activity's mobileMenu popup; ImUserInfoSmsClickListener dismisses the same popup
 * before starting its SMS intent.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

/**
 * the ImUserInfoSecondDismissClickListener.二级菜单关闭的监听实现类<br>
 */
final class ImUserInfoSecondDismissClickListener implements View.OnClickListener
{
	final ImUserInfoActivity activity;


	ImUserInfoSecondDismissClickListener(ImUserInfoActivity paramImUserInfoActivity)
	{
		this.activity = paramImUserInfoActivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.mobileMenu.dismiss();
	}
}
