/*
 * Handles broadcasts for the member selection screen. Codes 11, 53 and 54 reload the friend list.
 * Code 20200 carries the conference-create result. On success, the picked members become SIP
 * addresses, the pick list is cleared and the audio or video conference screen starts. On failure
 * the hint text is shown as a toast. A collected activity drops every message.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.ocx.FireConfControlEvent;
import com.talletia.ucs.sdk.session.ClientSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class CallSelectHandler extends Handler {
    /**
     * Weak reference so queued broadcasts do not keep a closed select screen alive.
     */
    private WeakReference activityRef;

    public CallSelectHandler(CallSelectActivity activity) {

        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        // get() returns null once the select screen has been garbage collected, and the message is
        // then ignored.
        CallSelectActivity act = (CallSelectActivity)activityRef.get();
        if (act != null)
        {
            switch (msg.what) {
                // 好友状态或好友列表变化，重新加载
                case 11:
                case 53:
                case 54:
                    act.loadFriends();
                    break;
                case 20200:
                    // Success carries the control event; the failure codes carry a hint text.
                    if (msg.obj instanceof FireConfControlEvent) {
                        // Only the screen that sent the create request has picked members.
                        if (act.selectedUsers == null) {
                            break;
                        }
                        FireConfControlEvent event = (FireConfControlEvent)msg.obj;
                        FileLogger.debug(CallSelectActivity.TAG, "--- conference created: " + event.cConfURI);
                        // 被邀成员以SIP地址传给会议界面，由会议界面逐个邀请
                        ArrayList members = new ArrayList();
                        // Each picked entry is a plain user string; buildSipAddress turns it into
                        // the SIP form that the conference screen invites.
                        for (int i = 0; i < act.selectedUsers.size(); i++) {
                            members.add(CommonUtils.buildSipAddress((String)act.selectedUsers.get(i)));
                        }
                        // Clearing the list makes any later 20200 success broadcast stop at the
                        // null check above, so one request starts only one conference screen.
                        act.selectedUsers = null;
                        // isSyncing is the flag that VideoDisplayActivity.hangup checks before it
                        // logs the call and ends it in the engine.
                        ClientSession.isSyncing = true;
                        Intent intent = new Intent();
                        // Only the exact string "Audio" picks the audio screen; any other mode,
                        // null included, opens the video conference screen.
                        if ("Audio".equals(act.callMode)) {
                            intent.setClass(act, ConfAudioActivity.class);
                        } else {
                            intent.setClass(act, ConfVideoActivity.class);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("conferenceURI", event.cConfURI);
                        bundle.putString("conferenceType", act.callMode);
                        // isInvated is false on this path because it handles this user's own
                        // create request.
                        bundle.putBoolean("isInvated", false);
                        bundle.putStringArrayList("invatedMemberList", members);
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                    } else if (msg.obj != null) {
                        Toast.makeText(act, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
