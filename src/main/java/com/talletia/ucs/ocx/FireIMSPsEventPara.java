/*
 * A presence event for one contact: URI, timestamp, note, mood, camera, terminal and OS type, and
 * the SIP from-URI.
 */
package com.talletia.ucs.ocx;

public class FireIMSPsEventPara
{
    public String cURI;
    public int iTimestamp;
    /**
     * Starts as null rather than empty, so code must check for null before using it.
     */
    public String lastLogTime = null;
    public String cNote; // 记录用户的备注信息
    public String cMood; // 心情
    String cLocation; // 位置信息
    public String cCamera;
    String cPhone;
    String cJob;
    public String CTerminalType;
    public String COsType;
    String cPhoneStatus; // 用户的通话状态
    public String cSipFromURI;
}
