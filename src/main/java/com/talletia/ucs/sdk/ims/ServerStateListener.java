package com.talletia.ucs.sdk.ims;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;

/**
 * 连接状态变化监控模块接口
 */
public interface ServerStateListener {
    /**
     * 登出成功
     */
    void onLogoutSuccess();

    /**
     * 收到来自服务器用户登录结果
     *
     * @param iLoginResult 登录结果
     */
    void onLoginResult(int iLoginResult);

    /**
     * 收到来自服务器登录后，完整的用户资料
     *
     * @param IMSGotUserInfoPara 用户资料
     */
    void onUserInfoReceived(FireIMSGotUserInfoPara IMSGotUserInfoPara);

    /**
     * 网络状况变本通知
     */
    void onNetworkReady();

    /**
     * 服务器连接断开
     *
     * @param nMethodType 状态码
     */
    void onServerLinkLost(int nMethodType);

    /**
     * 设置登录超时定时器
     */
    void startLoginTimer();

    /**
     * 设置重连定时器
     */
    void startReLoginTimer();

    /**
     * 处理被踢下线
     */
    void onKickedOut();

    /**
     * 设置登出超时定时器
     */
    void startLogoutTimer();

    /**
     * 服务器连接恢复
     */
    void onServerLinkRecovered();
}
