/*
 * Groups five CTD structures for one call event; none is pre-allocated, so each starts null.
 */
package com.talletia.ucs.ocx;

public class FireCtdCallEventPara
{
	//三方呼叫信息
	public CTD_STATUS CtdStatusInfo;
	//呼入信息
	public CTD_IN_CALL_PROC CtdInCallProcInfo;
	//三方绑定信息
	public  CTD_BIND CtdBindInfo;
	//三方呼叫呼出信息
	public CTD_CALL CtdCallInfo;
	//三方呼叫控制信息
	public  CTD_CALL_CTRL CtdCallCtrlInfo;
}
