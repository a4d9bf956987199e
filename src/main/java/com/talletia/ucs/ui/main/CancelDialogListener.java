/*
 * Click handler that only dismisses the given bottom menu dialog and changes nothing else; onClick
 * does not read the stored activity reference.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.ui.common.view.BottomMenuDialog;

// closes the option dialog
final class CancelDialogListener implements View.OnClickListener
{
    final FriendNoticeActivity activity;
    private final BottomMenuDialog dialog;

    CancelDialogListener(FriendNoticeActivity friendNoticeActivity, BottomMenuDialog dialog)
    {
        activity = friendNoticeActivity;
        this.dialog = dialog;
    }

    @Override
	public final void onClick(View view)
    {
        dialog.dismiss();
    }
};
