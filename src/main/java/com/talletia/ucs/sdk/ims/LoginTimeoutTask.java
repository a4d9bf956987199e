/*
 * One-shot login timeout that ConnectionManager.startLoginTimer schedules 60 s ahead; if the state
 * is still 0 it moves to -1 and broadcasts login code 5, the code onLoginResult sends for result
 * 3.
 */
package com.talletia.ucs.sdk.ims;

import android.os.Message;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.TimerTask;

final class LoginTimeoutTask extends TimerTask {
    final ConnectionManager manager;

    LoginTimeoutTask(ConnectionManager connectionManager) {
        this.manager = connectionManager;
    }

    @Override
    public final void run() {
        // Once onLoginResult has left state 0, the task does nothing.
        if (ClientSession.userState == 0) {
            FileLogger.debug(ConnectionManager.logTag, "LoggingStartTimer, TIMEOUT");
            ClientSession.userState = -1;
            ClientSession.isRunning = true;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = 5;
            CommonUtils.broadcastMessage(msg);
        }
    }
}
