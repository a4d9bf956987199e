/*
 * Handles the audio conference screen's messages, and drops any that arrive after the activity is
 * collected, since the activity is held only through a WeakReference. Message 3001 clears
 * ClientSession.isSyncing and closes the screen, and 20100 ends the conference and then closes the
 * screen. 20202 reports a busy member and 20206 or 20207 a failed member add, each with a short
 * toast and a log line; all other codes are ignored.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.session.ClientSession;

import java.lang.ref.WeakReference;

final class ConfAudioHandler extends Handler {
    private WeakReference activityRef;

    public ConfAudioHandler(ConfAudioActivity activity) {

        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        ConfAudioActivity act = (ConfAudioActivity)activityRef.get();
        if (act != null)
        {
            switch (msg.what) {
                case 3001: {
                    FileLogger.info(ConfAudioActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                    // Cleared before finish, so the other call screens that read isSyncing no
                    // longer see it set.
                    ClientSession.isSyncing = false;
                    act.finish();
                    break;
                }
    
                case 20100:
                    act.endConference();
                    act.finish();
                    break;
                case 20202:
                    Toast.makeText(act, act.getString(R.string.busy_add_conference_member),
                            Toast.LENGTH_SHORT).show();
                    FileLogger.info(ConfAudioActivity.TAG, "Add conference member busy !");
                    break;
                // Both failure codes fall through to one shared toast and log line.
                case 20206:
                case 20207:
                    Toast.makeText(act, act.getString(R.string.fail_to_add_conference_member),
                            Toast.LENGTH_SHORT).show();
                    FileLogger.info(ConfAudioActivity.TAG, "Add conference member fail !");
                    break;
                default:
                    break;
            }
        }
    }
}
