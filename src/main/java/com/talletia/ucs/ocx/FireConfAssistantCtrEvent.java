/*
 * Event reply with the operation type and the system time as a string.
 */
package com.talletia.ucs.ocx;

public class FireConfAssistantCtrEvent
{
//	操作类型
	public int iOperateType;
//	系统时间
	public String cSysTime;
	public static final int MAX_IMS_MUL_CONF_SYS_TIME_LEN  = 64;
}
