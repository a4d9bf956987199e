/*
 * Tracks connectivity broadcasts and reacts when the network changes between available and
 * unavailable, or when the local IP changes. onReceive reads the active network and stores the
 * current state and IP in ClientSession's static fields. It compares them with the previous pair,
 * and the user state then decides whether contacts are marked offline, the server is logged out,
 * and which message code is broadcast. refreshNetworkState seeds the previous state so the first
 * broadcast compares against a real value, and isOnline reads that same stored state.
 */
package com.talletia.ucs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.ims.LoginManager;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * 该类的主要作用:监听网络变化的广播 进行网络变化后的重新登录等操作
 */
public class NetWorkReceiver extends BroadcastReceiver
{
    private static final String TAG = NetWorkReceiver.class.getSimpleName();

    /**
     * Returns the state stored by the last refresh or handled broadcast, not a fresh query; it is
     * true only when that value is 1.
     */
    public static boolean isOnline()
    {
        return ClientSession.prevNetworkState == 1;
    }

    public static void refreshNetworkState()
    {
        // Starts as unavailable, so a null, unavailable or disconnected active network leaves the
        // stored state at 2.
        ClientSession.prevNetworkState = 2;
        ConnectivityManager connectivityManager = (ConnectivityManager) UCSApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected())
        {
            ClientSession.prevNetworkState = 1;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ClientSession sdkCore = UCSApplication.getInstance().getSdkCore();
        // 1 表示网络可用，2 表示网络不可用
        ClientSession.netState = 2;
        ConnectivityManager connectivityManager = (ConnectivityManager) UCSApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected())
        {
            ClientSession.netState = 1;
            ClientSession.localIp = getLocalIpAddress(activeNetInfo);
            FileLogger.debug(TAG, "getLocalIpAddress = " + ClientSession.localIp);
        }

        int netState = ClientSession.netState; //NOSONAR
        // Returns early when neither availability nor address changed, for example online before
        // and after with the same IP. An online-to-online event with a new IP falls through to the
        // reconnect branch.
        if (ClientSession.prevNetworkState == netState && (ClientSession.prevLocalIp.equals(ClientSession.localIp)))
        { return; }

        // Only these user states act on a transition. For any other state the else branch only
        // records the new state and IP.
        if (ClientSession.userState == -1 || ClientSession.userState == 1
                || ClientSession.userState == 2)
        {
            Message msg = Message.obtain();
            if (ClientSession.prevNetworkState == 1 && netState == 2)
            {
                FileLogger.debug(TAG, "AVA_TO_NOT !!!");
                // The state and IP are recorded before the user-state check, so even the early
                // return for state -1 counts the drop as handled, and the next broadcast compares
                // against it.
                ClientSession.prevNetworkState = ClientSession.netState; // NOSONAR
                ClientSession.prevLocalIp = ClientSession.localIp;
                if (ClientSession.userState != -1)
                {
                    ClientSession.userState = 2; // NOSONAR
                    // Each cached contact is set to Offline with empty status text before message
                    // 3001 goes out, so listeners read an already updated cache.
                    Collection<UserInfo> values = sdkCore.getUserInfoManager().getAll().values();
                    Iterator<UserInfo> iterator = values.iterator();
                    while (iterator.hasNext())
                    {
                        UserInfo userInfo = (UserInfo) iterator.next();
                        userInfo.setOnlineStatus("Offline");
                        userInfo.setStatusText("");
                    }
                    msg.what = 3001;// 网络断网，设置所有的联系人当前状态为不在线
                    CommonUtils.broadcastMessage(msg);
                }
                else
                {
                    return;
                }
            }
            else if (ClientSession.prevNetworkState == 1
                    && netState == 1)
            {
                // Still connected, but the IP differs, since equal IPs returned earlier. Unlike
                // the drop branch, message 3002 is broadcast even for user state -1; only the
                // contact reset, the move to state 2 and the logout are skipped.
                FileLogger.debug(TAG, "AVA_TO_AVA !!!");
                ClientSession.prevNetworkState = ClientSession.netState; // NOSONAR
                ClientSession.prevLocalIp = ClientSession.localIp;
                if (ClientSession.userState != -1)
                {
                    ClientSession.userState = 2;// NOSONAR
                    Collection<UserInfo> values = sdkCore.getUserInfoManager().getAll().values();
                    Iterator<UserInfo> iterator = values.iterator();
                    while (iterator.hasNext())
                    {
                        UserInfo userInfo = (UserInfo) iterator.next();
                        userInfo.setOnlineStatus("Offline");
                        userInfo.setStatusText("");
                    }
                    LoginManager.userLogoutServer();
                }
                msg.what = 3002;// 网络断重连
                CommonUtils.broadcastMessage(msg);
            }
            else if (ClientSession.prevNetworkState == 2
                    && netState == 1)
            {
                // The network came back. A user not in state -1 is moved to state 2 and logged out
                // of the server before message 3003 is broadcast.
                FileLogger.debug(TAG, "NOT_TO_AVA !!!");
                ClientSession.prevNetworkState = ClientSession.netState; // NOSONAR
                ClientSession.prevLocalIp = ClientSession.localIp;
                if (ClientSession.userState != -1)
                {
                    ClientSession.userState = 2; // NOSONAR
                    LoginManager.userLogoutServer();
                }
                msg.what = 3003;// 网络恢复
                CommonUtils.broadcastMessage(msg);
            }
        }
        else
        {
            // For unhandled user states the transition is only remembered, so a later change is
            // compared against the current network rather than an older one.
            ClientSession.prevNetworkState = ClientSession.netState; // NOSONAR
            ClientSession.prevLocalIp = ClientSession.localIp;
        }

    }

    /**
     * 获取本地IP地址，WIFI和以太网下通过WifiManager获取，其他网络下遍历网络接口获取
     * 
     * @param netInfo
     * @return String
     */
    private static String getLocalIpAddress(NetworkInfo netInfo)
    {
        String ip;

        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
        {

            ip = getLocalIpAddressBetaRelease();
        }
        else
        {

            ip = getLocalIpAddressBetaBlack();
        }

        return ip;
    }

    /**
     * 遍历网络接口，获取第一个非回环的IPv4地址
     * 
     * @return String
     */
    private static String getLocalIpAddressBetaBlack()
    {
        // Stays empty when no interface has a non-loopback IPv4 address, or when enumeration
        // throws SocketException, so callers can get "".
        String ip = "";
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Interfaces and addresses are checked in the order the platform lists them,
                    // and the first match is returned. IPv6 and loopback addresses are skipped.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                    {
                        ip = inetAddress.getHostAddress().toString();
                        return ip;
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            FileLogger.debug("WifiPreference IpAddress", ex.toString());
        }
        return ip;
    }

    /**
     * 通过WifiManager获取IP地址
     * 
     * @return String 此处为WLAN地址
     */
    private static String getLocalIpAddressBetaRelease()
    {
        WifiManager wifiManager = (WifiManager) UCSApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        // WifiInfo必须通过Wifimanager获得
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                + ((ipAddress >> 24) & 0xFF);

        return ip;
    }
}
