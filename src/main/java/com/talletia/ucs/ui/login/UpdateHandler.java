/*
 * Applies download progress to UpdateActivity on the main thread, holding the activity weakly and
 * ignoring messages after it is collected. Message 6 sets the bar to arg1. Message 7 fills the
 * bar, opens OCClient.apk under ClientSession.baseDir with the package-archive MIME type through a
 * VIEW intent, and finishes the activity.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.session.ClientSession;

import java.io.File;
import java.lang.ref.WeakReference;

final class UpdateHandler extends Handler {
    private WeakReference activityRef;

    public UpdateHandler(UpdateActivity updateactivity) {
        activityRef = new WeakReference(updateactivity);
    }

    @Override
    public final void handleMessage(Message message) {
        UpdateActivity updateactivity = (UpdateActivity) activityRef.get();
        if (updateactivity == null) {
            return;
        }

        switch (message.what) {
        case 6:
            updateactivity.progressBar.setProgress(message.arg1);
            break;

        case 7:
            updateactivity.progressBar.setProgress(100);
            String fileName = ClientSession.baseDir + "/OCClient.apk";
            Uri uri = Uri.fromFile(new File(fileName));
            Intent intent = new Intent("android.intent.action.VIEW");
            // The installer is launched in a new task because this activity finishes right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            updateactivity.startActivity(intent);
            updateactivity.finish();
            break;

        default:
            return;
        }

    }
}
