/*
 * First action of the more menu: it closes moreMenu before opening the note name editor, so the
 * popup is not left showing over the editor.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

final class ImUserInfoFirstActionClickListener implements View.OnClickListener
{
    final ImUserInfoActivity activity;

    ImUserInfoFirstActionClickListener(ImUserInfoActivity paramImUserInfoActivity)
    {
        this.activity = paramImUserInfoActivity;
    }

    @Override
    public final void onClick(View view)
    {
    	activity.moreMenu.dismiss();
    	ImUserInfoActivity.showNoteNameEditor(activity);
    }
}
