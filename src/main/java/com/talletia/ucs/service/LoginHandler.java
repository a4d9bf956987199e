/*
 * Dispatches login-flow messages to a LoginService that is held only through a weak reference, so
 * messages that arrive after the service has been collected are dropped. Code 2 starts a login.
 * Code 5 opens the update screen when the available version is newer than the installed one, and
 * logs in directly otherwise. Code 3 retries the login with the account carried in msg.obj. Code 1
 * reports the login to the login manager and stops the service, and code 0 stops it too, first
 * reporting a server logout when arg1 is 5. Codes 2 and 5 act only while ClientSession.userState
 * is not -1.
 */
package com.talletia.ucs.service;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.ims.LoginManager;
import com.talletia.ucs.sdk.update.UpdateManager;

import java.lang.ref.WeakReference;

/**
 * 消息处理器
 */
final class LoginHandler extends Handler
{
    /**
     * 弱引用的Service对象
     */
    private WeakReference serviceRef;

    /**
     * 构造函数
     * 
     * @param s
     */
    public LoginHandler(LoginService s)
    {
        // The weak reference lets the service be garbage collected while messages addressed to it
        // are still queued.
        serviceRef = new WeakReference(s);
    }

    /**
     * 消息处理函数
     * 
     * @param msg
     * @category Handler
     */
    @Override
    public final void handleMessage(Message msg)
    {
        // A null here means the service is gone, and the message is then ignored.
        LoginService s = (LoginService) serviceRef.get();
        if (s != null)
        {
            switch (msg.what)
            {
                // 开始登录
                case 2:
                    FileLogger.debug(LoginService.TAG, "MSG_BEGIN_LOGIN");
                    if (ClientSession.userState != -1)
                    {
                        // 检测状态成功，可以登陆
                        s.loginManager.loginServer(s.loginInfo.getAccount(), s.loginInfo.getPassword());
                    }
                    break;
                // 显示升级提示框，并做下载升级
                case 5:
                    FileLogger.debug(LoginService.TAG, "MSG_SHOW_UPDATE");
                    // compareVersions returning a value above 0 means the current version held in
                    // updateState is newer than the installed version.
                    if (ClientSession.userState != -1)
                    {
                        // 需要做升级，弹出提示框供用户选择升级
                        if (UpdateManager.compareVersions(UpdateManager.instance.updateState.getCurrentVersion(), UpdateManager.instance.installedVersion) > 0)
                        {
                            FileLogger.debug(LoginService.TAG, "begin to updating...");
                            s.startUpdateActivity();
                        }
                        else
                        {
                            FileLogger.debug(LoginService.TAG, "loginServer");
                            UpdateManager.downloading = false;
                            // 不需要升级，直接登录
                            s.loginManager.loginServer(s.loginInfo.getAccount(), s.loginInfo.getPassword());
                        }
                    }
                    break;
                // 防止长连接建立失败，在这里重试
                case 3:
                    FileLogger.debug(LoginService.TAG, "MSG_CONTINUE_LOGIN");
                    // This retry takes the account from msg.obj instead of loginInfo, so the
                    // sender must put a String there; the password still comes from loginInfo.
                    s.loginManager.loginServer((String) msg.obj, s.loginInfo.getPassword());
                    break;
                case 1:
                    FileLogger.debug(LoginService.TAG, "MSG_LOGIN_SUCCESS");
                    // 调客户端接口登录成功
                    s.loginManager.userLogin(s.loginInfo);
                    s.stopSelf();
                    break;
                case 0:
                    FileLogger.debug(LoginService.TAG, "MSG_LOGIN_FAIL");
                    switch (msg.arg1)
                    {
                        case 5:
                            // 报断开连接的事件
                            LoginManager.userLogoutServer();
                            break;
                    }
                    s.stopSelf();
                    break;
            }
        }
    }
}
