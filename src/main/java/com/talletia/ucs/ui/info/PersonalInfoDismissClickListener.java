/*
 * Closes the activity's portraitPopup when the view this listener is attached to is tapped,
 * leaving the portrait unchanged.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

/**
 * the PersonalInfoDismissClickListener.头像更改弹出框关闭的监听事件实现类<br>
 */
final class PersonalInfoDismissClickListener implements View.OnClickListener
{
    final PersonalInfoActivity activity;


    PersonalInfoDismissClickListener(PersonalInfoActivity paramPersonalInfoActivity)
    {
        activity = paramPersonalInfoActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.portraitPopup.dismiss();
    }
}
