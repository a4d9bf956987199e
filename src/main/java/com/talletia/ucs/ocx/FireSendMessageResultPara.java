/*
 * Send-status callback data: result, local message ID, receiver URI and type, plus package-private
 * sequence and sum counters.
 */
package com.talletia.ucs.ocx;

/**
 * 发送信息状态回调参数
 * 
 */
public class FireSendMessageResultPara
{
    public long iResult;
    public String pLocalMsgID;
    public String pReceiverURI;
    public long nType;
    long nSequence;
    long nSum;
}
