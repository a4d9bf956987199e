package com.talletia.ucs.ocx;

/**
 * 
 * @描述: TODO<呼入事件结构体>
 */
public class CTDInfoPara
{
	
	//呼入事件的数据结构
	CTD_IN_CALL_PROC CtdInCallProcInfo;
    
    //三方呼叫绑定释放
	public CTD_BIND CtdBindInfo = new CTD_BIND();
	//三方呼叫呼出信息
    public CTD_CALL	CtdCallInfo = new CTD_CALL();
	//三方呼叫控制信息
	public CTD_CALL_CTRL CtdCallCtrlInfo = new CTD_CALL_CTRL();
}
