/*
 * Dispatches messages for the guide screen onto GuideActivity, keyed by msg.what, mostly to
 * refresh the connection state, profile, avatar, contact list and unread badge. It also acts on
 * update-check results, installs a downloaded package, re-logs in after a disconnect and exits
 * after logout. The activity is held through a WeakReference, so messages that arrive after it has
 * been collected are dropped silently. Several codes share a branch, and some branches also read
 * arg1 or the global ClientSession and UpdateManager state.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.service.ContactService;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.service.UserBehaviourService;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;

final class GuideHandler extends Handler {

    private WeakReference activityRef;

    public GuideHandler(GuideActivity guideactivity) {
        super();
        activityRef = new WeakReference(guideactivity);
    }

    @Override
    public final void handleMessage(Message msg) {
        GuideActivity activity = (GuideActivity)activityRef.get();

        if(null != activity) {
            switch(msg.what) {
                case 0:
                case 10:
                case 3001:
                    activity.refreshConnectionState();
                    activity.contactAdapter.notifyDataSetChanged();
                    break;

                case 1:
                    // Discovery and the login services start first, and then every part of the
                    // screen is refreshed.
                    GuideActivity.chatSession.startDiscovery(activity);
                    activity.startLoginServices();
                    activity.refreshProfile();
                    activity.loadHeadAvatar();
                    activity.refreshConnectionState();
                    activity.refreshContactList();
                    break;

                case 4:
                    activity.refreshProfile();
                    activity.loadHeadAvatar();
                    activity.refreshConnectionState();
                    activity.refreshContactList();
                    // Same refresh as code 1 without discovery or login services, followed by
                    // starting the service client.
                    activity.serviceClient.start();
                    break;

                case 6:
                    // The screen closes only when the update state's result code is 3; any other
                    // code leaves it open.
                    if(UpdateManager.instance.updateState.getResultCode() == 3) {
                        activity.finish();
                    }
                    break;

                case 7:
                    // Opens the downloaded package at ClientSession.baseDir plus "/OCClient.apk"
                    // with a VIEW intent of the package-archive MIME type in a new task
                    // (0x10000000 is FLAG_ACTIVITY_NEW_TASK), then cancels notification 0.
                    Uri uri = Uri.fromFile(new File((new StringBuilder(String.valueOf(ClientSession.baseDir)))
                            .append("/OCClient.apk").toString()));
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(0x10000000);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                    ClientSession.notificationManager.cancel(0);
                    break;

                case 21:
                    activity.loadHeadAvatar();
                    break;

                case 11:
                case 12:
                case 13:
                case 63:
                    activity.contactAdapter.notifyDataSetChanged();
                    break;

                case 15:
                    activity.loadBackground();
                    break;

                case 23:
                    activity.refreshProfile();
                    GuideActivity.chatSession.setLocalInfo(ClientSession.currentUser.getUserId(), ClientSession.currentUser.getUserName());
                    break;

                case 91:
                    // The update icon is made clickable and its animation stopped before arg1 is
                    // read: 0 starts the download, 1 reports no new version, and 2 reports a
                    // failed check.
                    activity.updateIcon.setClickable(true);
                    activity.updateIcon.clearAnimation();

                    switch(msg.arg1) {
                        case 0:
                            GuideActivity.startDownload(activity);
                            break;

                        case 1:
                            CommonUtils.showToast(activity.getResources().getString(R.string.update_no_new_version));
                            break;

                        case 2:
                            CommonUtils.showToast(activity.getResources().getString(R.string.update_check_error));
                            break;
                    }
                    break;

                case 32:
                case 34:
                case 35:
                case 36:
                    activity.refreshContactList();
                    break;

                case 37:
                case 38:
                    // The badge is shown even at zero and capped at "99"; for example, 5 unread
                    // messages plus 3 notices show "8", and 120 shows "99".
                    int msgCount = activity.userSession.getSubscriptionManager().getUnreadMessageCount()
                            + activity.userSession.getPresenceManager().getUnreadNoticeCount();
                    activity.newMsgBadge.setVisibility(View.VISIBLE);
                    String countText = msgCount > 99 ? "99" : new StringBuilder(String.valueOf(msgCount)).toString();
                    activity.newMsgBadge.setText(countText);
                    break;

                case 54:
                case 60:
                case 64:
                case 65:
                    // arg1 of 200 or 202 reloads the contacts; any other value finishes the screen
                    // only when the update result code is 3.
                    if(msg.arg1 == 200 || msg.arg1 == 202) {
                        activity.refreshContactList();
                    } else if(UpdateManager.instance.updateState.getResultCode() == 3) {
                        activity.finish();
                    }
                    break;

                case 3002:
                case 3003:
                    // When the user state is -1, the last saved account and password are sent to
                    // LoginService to sign in again.
                    if(-1 == ClientSession.userState) {
                        LoginInfo loginUser = CommonUtils.getLastLoginUser();
                        if(null == loginUser) {
                            // This break leaves the whole switch, so when no login is saved the
                            // connection state and adapter are not refreshed either.
                            break;
                        }
                        Intent i = new Intent(activity, LoginService.class);
                        i.putExtra("account", loginUser.getAccount());
                        i.putExtra("pwd", loginUser.getPassword());
                        activity.startService(i);
                    }

                    activity.refreshConnectionState();
                    activity.contactAdapter.notifyDataSetChanged();
                    break;

                case -100:
                    // Only user state 4 acts here: both services are stopped, and LogoutTimerTask
                    // calls exitApp one second later on the Timer's thread.
                    if(ClientSession.userState == 4) {
                        FileLogger.debug(GuideActivity.logTag, "--- LOGOUT_SUCCESS ---");

                        activity.stopService(new Intent(activity, UserBehaviourService.class));
                        activity.stopService(new Intent(activity, ContactService.class));
                        (new Timer()).schedule(new LogoutTimerTask(this, activity), 1000L);
                    }
                    break;
            }
        }
    }
}
