/*
 * Dialog button handler that finishes GuideActivity and then ends the whole process with
 * System.exit(0), whichever button was pressed.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

final class ExitAppClickListener implements
    android.content.DialogInterface.OnClickListener {

    final GuideActivity activity;

    ExitAppClickListener(GuideActivity guideactivity) {
        activity = guideactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
        System.exit(0);
    }
}
