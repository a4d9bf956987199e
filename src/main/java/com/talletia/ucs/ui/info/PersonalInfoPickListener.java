/*
 * Handles a tap on the portrait popup's pick option by closing the popup and asking the system for
 * any activity that can pick an image from external media storage. The pick is started with
 * request code 2, so the activity's result callback can tell this pick apart from its other
 * requests. If no activity can handle the request, the failure is logged under the activity's tag
 * and a toast is shown. The duration 0 is Toast.LENGTH_SHORT.
 */
package com.talletia.ucs.ui.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;

final class PersonalInfoPickListener implements View.OnClickListener {
    final PersonalInfoActivity activity;

    PersonalInfoPickListener(PersonalInfoActivity personalinfoactivity) {
        activity = personalinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.portraitPopup.dismiss();
        try {
            Intent intent = new Intent("android.intent.action.PICK", null);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            intent.setDataAndType(uri, "image/*");
            activity.startActivityForResult(intent, 2);
        }
        catch (ActivityNotFoundException activitynotfoundexception) {
            FileLogger.error(PersonalInfoActivity.TAG, activitynotfoundexception.toString());
            Toast.makeText(activity, R.string.no_activity_to_pick_pic, 0).show();
        }
    }
}
