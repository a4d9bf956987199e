/*
 * One received message record; sender, send time and body are public, while subject, type and
 * anonMsg are package-private.
 */
package com.talletia.ucs.ocx;

/**
 * 
 * 所得到的消息列表，存入数组列表中
 * 
 */
public class FireIMSGotMsgList
{
    int anonMsg;
    String cMsgType;
    public String cSendedTime;
    public String cSender;
    String cSubject;
    public String pBody;
}
