/*
 * Logon settings for OcxNative's logon calls. Strings default to empty, while the SS port, SIP
 * server address and port, XCAP domain and HTTP port are copied from ClientSession statics as each
 * instance is constructed.
 */
package com.talletia.ucs.ocx;

import com.talletia.ucs.sdk.session.ClientSession;

public class UCSLogonPara
{
    public static final int SCENE = 0x06;//0X01: IMS 0X02VIP 0X03:软件AP 0X04:软件终端 0X05:MTCE终端 0X06:移动融合终端

    /**
     * apPort, sbcPort and their domains have no initializer, so they start as 0 and null.
     */
    public long apPort;
    public String apDomain;
    public long sbcPort;
    public String sbcDomain;
    public String chSoftPhone = "";
    public String cAddrlistEtag = "";
    public String RosterMAXEtag = "";
    public String cMyInfoEtag = "";
    public String chPassword = "";
    public String chSSIP = "";
    public long lSSPort = ClientSession.ssPort;
    public String chVersion = "";
    public String chSipServerIP = ClientSession.sipServerIp;
    public long lSipServerPort = ClientSession.sipServerPort;
    public String xcapDomain = ClientSession.xcapDomain;
    public long httpPort = ClientSession.httpPort;
}
