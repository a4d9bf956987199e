/*
 * One group history message: sender, time and body are public, while the ID and message type are
 * package-private.
 */
package com.talletia.ucs.ocx;

public class FireGroupHistoryMsgPara
{
    String cID;
    String cMsgType;
    public String cSender;
    public String cTime;
    public String pMsg;
}
