/*
 * Handles the video conference screen's messages through a weakly held activity, so nothing runs
 * once it is collected. Message 3001 clears ClientSession.isSyncing and finishes, 20100 logs and
 * delegates to hangup, 20202 and 20206/20207 toast a busy or failed member add, and 10019 shows a
 * fixed short notice; other codes are ignored.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.session.ClientSession;

import java.lang.ref.WeakReference;

final class ConfVideoHandler extends Handler {
    private WeakReference activityRef;

    public ConfVideoHandler(ConfVideoActivity activity) {

        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        ConfVideoActivity act = (ConfVideoActivity)activityRef.get();
        if (act != null)
        {
            switch (msg.what) {
                case 3001: {
                    FileLogger.info(ConfVideoActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
                    ClientSession.isSyncing = false;
                    act.finish();
                    break;
                }
    
                case 10019:
                    // The notice text is a literal rather than a string resource, so unlike the
                    // other toasts it is not localised through resources.
                    Toast.makeText(act, "\u7F51\u7EDC\u60C5\u51B5\u4E0D\u7A33\u5B9A\uFF0C\u5F71\u54CD\u97F3\u89C6\u9891\u547C\u53EB",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 20100:
                    FileLogger.debug(ConfVideoActivity.TAG,
                            "--- Conference HANGUP successful ---");
                    // As with endCall on the calling screen, isSyncing is not touched here;
                    // teardown is left to hangup.
                    act.hangup();
                    break;
                case 20202:
                    // The busy case uses busy_add_conference_member, while 20206 and 20207 share
                    // the failure resource and one log line.
                    Toast.makeText(act, act.getString(R.string.busy_add_conference_member),Toast.LENGTH_SHORT).show();
                    FileLogger.info(ConfVideoActivity.TAG, "Add conference member busy !");
                    break;
                case 20206:
                case 20207:
                    Toast.makeText(act, act.getString(R.string.fail_to_add_conference_member),Toast.LENGTH_SHORT).show();
                    FileLogger.info(ConfVideoActivity.TAG, "Add conference member fail !");
                    break;
                default:
                    break;
            }
        }
    }
}
