/*
 * Starts the camera for a new portrait from the portrait popup. The photo is written to
 * headpic.jpg under the session image directory with request code 3, and the activity's result
 * handler reads that same file back for cropping.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.talletia.ucs.sdk.session.ClientSession;

import java.io.File;

final class CameraPhotoClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    CameraPhotoClickListener(PersonalInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.portraitPopup.dismiss();
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String tmpPhotoName = "/headpic.jpg";
        File headphoto = new File(ClientSession.imageDir + tmpPhotoName);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headphoto));
        this.activity.startActivityForResult(i, 3);
    }
}
