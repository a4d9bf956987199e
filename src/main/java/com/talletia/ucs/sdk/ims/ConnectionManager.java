/*
 * Moves the shared ClientSession.userState between numbered states on server events, calling
 * LoginManager and ImsCommands and broadcasting numbered Message codes through
 * CommonUtils.broadcastMessage. Link loss of type 2 or 3 sets state 2 and logs out,
 * onLogoutSuccess in state 2 starts a relogin and the relogin watch timer, and
 * onServerLinkRecovered returns state 2 to 1. onUserInfoReceived, accepted only in states 0 and 3,
 * stores the user's profile and ends in state 1. A kick-out sets state 3 and isAlarmActive, which
 * keeps onNetworkReady from forcing a logon; here it is cleared only when user info arrives in
 * state 3.
 */
package com.talletia.ucs.sdk.ims;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 连接状态变化监控模块
 */
public class ConnectionManager implements ServerStateListener {
    static final String logTag = ConnectionManager.class.getSimpleName();
    /**
     * Each Timer and TimerTask is rebuilt on every start because a cancelled java.util.Timer
     * cannot schedule again and a TimerTask can be scheduled only once.
     */
    private Timer loginTimer = null;
    private TimerTask loginTimerTask = null;
    private Timer logoutTimer = null;
    private Timer reLoginTimer = null;
    private TimerTask reLoginTimerTask = null;
    /**
     * Package-visible counter, set back to 3 whenever the relogin watch timer starts and whenever
     * user info is accepted.
     */
    int retryCount = 3;

    /**
     * Cancels and nulls both login fields, so a second call is harmless; because startLogoutTimer
     * stores its task in loginTimerTask, this also cancels a pending logout timeout task.
     */
    private void cancelLoginTimer() {
        FileLogger.debug(logTag, "LogginTimerClean");
        if (null != loginTimer) {
            loginTimer.cancel();
            loginTimer = null;
        }
        if (null != loginTimerTask) {
            loginTimerTask.cancel();
            loginTimerTask = null;
        }
    }

    @Override
    public final void onLogoutSuccess() {
        FileLogger.debug(logTag, "--- logoutServer Success ---");
        if (ClientSession.userState == 2) {
            LoginManager.relogin();
            LoginManager.getLoginCallback().startReLoginTimer();
        } else {
            Message msg = Message.obtain();
            msg.what = -100;
            CommonUtils.broadcastMessage(msg);
        }
    }

    @Override
    public final void onLoginResult(int iLoginResult) {
        int loginState;
        if (ClientSession.userState == 0) {
            // Leaving state 0 before the broadcast makes a LoginTimeoutTask that fires later do
            // nothing, and makes a repeated result a no-op.
            ClientSession.userState = -1;
            ClientSession.isRunning = true;
            // Server results map to arg1 codes: 0 to 1, 1 to 2, 2 to 3, 3 to 5, anything else (say
            // 7) to 4; only result 3 cancels the login timer, and its code 5 matches the one
            // LoginTimeoutTask broadcasts.
            switch (iLoginResult) {
                case 0:
                    loginState = 1;
                    break;
                case 1:
                    loginState = 2;
                    break;
                case 2:
                    loginState = 3;
                    break;
                case 3:
                    cancelLoginTimer();
                    loginState = 5;
                    break;
                default:
                    loginState = 4;
                    break;
            }

            Message loginMsg = Message.obtain();
            loginMsg.what = 0;
            loginMsg.arg1 = loginState;
            CommonUtils.broadcastMessage(loginMsg);
        } else if (ClientSession.userState == 3) {
            // In state 3 any result moves to state 2 and broadcasts code 10, whatever iLoginResult
            // is.
            ClientSession.userState = 2;
            Message loginMsg = Message.obtain();
            loginMsg.what = 10;
            CommonUtils.broadcastMessage(loginMsg);
        }
    }

    @Override
    public final void onUserInfoReceived(FireIMSGotUserInfoPara IMSGotUserInfoPara) {
        // Accepted only in states 0 and 3; both paths end in state 1 with retryCount reset.
        if (ClientSession.userState == 0 || ClientSession.userState == 3) {
            UcsDatabase database = UCSApplication.getInstance().getSdkHelper();
            ClientSession.prevLocalIp = ClientSession.localIp;
            String userId = CommonUtils.stripSipPrefix(IMSGotUserInfoPara.cURI);
            // An existing row for owner "0" is reused when found, but every field below is
            // overwritten, so a found object and a fresh one end with the same fields set.
            UserInfo tmpUserInfo = database.findUserInfo(userId, "0");
            if (tmpUserInfo == null) {
                tmpUserInfo = new UserInfo();
            }

            tmpUserInfo.setUserName(IMSGotUserInfoPara.cName);
            tmpUserInfo.setSignature(IMSGotUserInfoPara.cOtherAddr);
            tmpUserInfo.setOnlineStatus("Online");
            tmpUserInfo.setGender(Gender.fromString(IMSGotUserInfoPara.cSex).getCode());
            tmpUserInfo.setBirthday(IMSGotUserInfoPara.cBirthday);
            tmpUserInfo.setCity(IMSGotUserInfoPara.cCity);
            tmpUserInfo.setMobile(IMSGotUserInfoPara.cMobileTel);
            tmpUserInfo.setEmail(IMSGotUserInfoPara.cEmailAddr);
            tmpUserInfo.setPhotoIndex(IMSGotUserInfoPara.cPhotoIndex);
            tmpUserInfo.setUserId(CommonUtils.stripSipPrefix(IMSGotUserInfoPara.cURI));
            tmpUserInfo.setStatusText("mobile");
            tmpUserInfo.setOwnerId("0");

            // Deleting all owner "0" rows before inserting keeps the user's own record from being
            // duplicated across logins.
            database.deleteUserInfosByOwner("0");
            database.insertUserInfo(tmpUserInfo.toContentValues());

            // These must be set before sendPersonalProfile and setUserInfo below, which read
            // ClientSession.currentUser and clone ClientSession.userInfoPara.
            ClientSession.userInfoPara = IMSGotUserInfoPara;
            ClientSession.currentUser = tmpUserInfo;

            SharedPreferences userPrefs = CommonUtils.getUserPreferences();
            SharedPreferences.Editor editor = userPrefs.edit();
            // "1".equals is null-safe, so a null or any other cFaxNum stores false; commit writes
            // synchronously before the state changes.
            editor.putBoolean("setting_need_verify", "1".equals(IMSGotUserInfoPara.cFaxNum));
            editor.commit();
            retryCount = 3;
            // The state-3 path re-registers the heartbeat and clears isAlarmActive, which
            // onKickedOut set, so onNetworkReady can force a logon again; it broadcasts code 4 and
            // skips the photo request.
            if (ClientSession.userState == 3) {
                ClientSession.userState = 1;
                ClientSession.isAlarmActive = false;
                LoginManager.registerHeartBeat();
                Message reLoginMsg = Message.obtain();
                reLoginMsg.what = 4;
                CommonUtils.broadcastMessage(reLoginMsg);
                ImsCommands.sendPersonalProfile();
                ImsCommands.setUserInfo();
            } else {
                ClientSession.userState = 1;
                ImsCommands.sendPersonalProfile();
                ImsCommands.setUserInfo();
                // 非默认头像且本地不存在时，请求头像资料
                if (!"012345678".contains(tmpUserInfo.getPhotoIndex())) {
                    String imgPath = ClientSession.imageDir + ClientSession.currentUser.getUserId()
                            + File.separator + tmpUserInfo.getPhotoIndex();
                    File img = new File(imgPath);

                    if (!img.exists()) {
                        ImsCommands.getPersonSubInfo(tmpUserInfo.getUserId(), tmpUserInfo.getPhotoIndex());
                    }
                }
                // Code 1 is broadcast only after the profile and user info commands have been
                // issued.
                Message loginDoneMsg = Message.obtain();
                loginDoneMsg.what = 1;
                CommonUtils.broadcastMessage(loginDoneMsg);
            }
        }
    }

    @Override
    public final void onNetworkReady() {
        // isAlarmActive is set by onKickedOut, so after a kick-out a returning network does not
        // log on by itself.
        if (!ClientSession.isAlarmActive) {
            LoginManager.forceLogonServer();
        }
    }

    @Override
    public final void onServerLinkLost(int nMethodType) {
        FileLogger.debug(logTag, "--- ServerLinkLost type = " + nMethodType + " ---");
        // States 6 and -1 ignore link loss entirely, as onKickedOut also does.
        if (ClientSession.userState == 6 || ClientSession.userState == -1) {
            return;
        }
        switch (nMethodType) {
            // Types 2 and 3 mark every cached contact offline and set state 2, which makes
            // onLogoutSuccess relogin; type 1 sets state 4 without touching contacts, so its
            // logout ends in the -100 broadcast; other types do nothing.
            case 2:
            case 3:
                Collection<UserInfo> coll = UCSApplication.getInstance().getSdkCore().getUserInfoManager().getAll().values();
                for (UserInfo info : coll) {
                    info.setOnlineStatus("Offline");
                    info.setStatusText("");
                }
                ClientSession.userState = 2;
                LoginManager.userLogoutServer();
                LoginManager.getLoginCallback().startLogoutTimer();
                Message reLoginMsg = Message.obtain();
                reLoginMsg.what = 3001;
                CommonUtils.broadcastMessage(reLoginMsg);
                break;
            case 1:
                ClientSession.userState = 4;
                LoginManager.userLogoutServer();
                LoginManager.getLoginCallback().startLogoutTimer();
                break;
            default:
                break;
        }
    }

    @Override
    public final void startLoginTimer() {
        // Cancelling first leaves at most one login timeout pending; LoginTimeoutTask runs once
        // after 60000 ms.
        cancelLoginTimer();
        loginTimer = new Timer();
        loginTimerTask = new LoginTimeoutTask(this);
        loginTimer.schedule(loginTimerTask, 60000);
    }

    @Override
    public final void startReLoginTimer() {
        FileLogger.debug(logTag, "ReLogginTimerClean");
        if (null != reLoginTimer) {
            reLoginTimer.cancel();
            reLoginTimer = null;
        }
        if (null != reLoginTimerTask) {
            reLoginTimerTask.cancel();
            reLoginTimerTask = null;
        }
        // Restarting the watch also resets retryCount to 3.
        retryCount = 3;
        reLoginTimer = new Timer();
        reLoginTimerTask = new ReloginWatchTask(this);
        // First run 35000 ms after start, then every 35000 ms at fixed rate until the next start
        // cancels it.
        reLoginTimer.scheduleAtFixedRate(reLoginTimerTask, 35000, 35000);
    }

    @Override
    public final void onKickedOut() {
        FileLogger.debug(logTag, "dealKickedOut");
        if (ClientSession.userState == 6 || ClientSession.userState == -1) {
            return;
        }
        // State 2 is left alone too, so a kick-out during a link-loss relogin is only logged.
        if (ClientSession.userState != 2) {
            ClientSession.userState = 3;
            ClientSession.isAlarmActive = true;
            ClientSession.hangUpAll();
            Collection<UserInfo> coll = UCSApplication.getInstance().getSdkCore().getUserInfoManager().getAll().values();
            for (UserInfo info : coll) {
                info.setOnlineStatus("Offline");
                info.setStatusText("");
            }
            Context context = UCSApplication.getInstance();
            Intent intent = new Intent();
            intent.putExtra("bForceLogout", true);
            intent.setClassName(UCSApplication.getInstance().getPackageName(), GuideActivity.class.getName());
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
            // context, and FLAG_ACTIVITY_CLEAR_TASK clears the existing task before GuideActivity
            // starts with the bForceLogout extra.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            LoginManager.registerKickOutRelogin();
        }
    }

    @Override
    public final void startLogoutTimer() {
        FileLogger.debug(logTag, "LogoutTimerClean");
        if (null != logoutTimer) {
            logoutTimer.cancel();
            logoutTimer = null;
        }
        // The logout task shares loginTimerTask with the login timeout, so starting a logout
        // timeout cancels any pending login timeout task.
        if (null != loginTimerTask) {
            loginTimerTask.cancel();
            loginTimerTask = null;
        }
        logoutTimer = new Timer();
        loginTimerTask = new LogoutTimeoutTask(this);
        // LogoutTimeoutTask runs once after 10000 ms.
        logoutTimer.schedule(loginTimerTask, 10000);
    }

    @Override
    public final void onServerLinkRecovered() {
        // Only state 2 recovers: it returns to 1, re-registers the heartbeat and resends the
        // personal profile, but unlike onUserInfoReceived does not call setUserInfo, then
        // broadcasts code 10.
        if (ClientSession.userState == 2) {
            FileLogger.debug(logTag, "serverLinkRecover");
            ClientSession.userState = 1;
            LoginManager.registerHeartBeat();
            UserInfo user = ClientSession.currentUser;
            ImsCommands.sendPersonalProfile();
            Message reloginOkMsg = Message.obtain();
            reloginOkMsg.what = 10;
            CommonUtils.broadcastMessage(reloginOkMsg);
        }
    }
}
