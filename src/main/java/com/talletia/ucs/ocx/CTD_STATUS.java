/*
 * One status change of a call, reported with call id, phone, status text and member id.
 */
package com.talletia.ucs.ocx;

public class CTD_STATUS
{
	//呼叫编号
	public int iCallId;
	//状态改变的电话号码
	public String chPhone;
	//状态，“dailing”：正在呼出或外线呼入，“incoming”：来电话，“connected”：已接听，“disconnected”：已挂断，
	//“busy”：忙，“none”：非法号码，“callout_mode”：外号呼出模式，“local_mode：内号呼出模式。”
	public String chStatus;
	// 当前对话的编号
	public int iMemberId;
	//初始化值
	public CTD_STATUS(){
		// Zero and empty-string defaults keep toString from printing null before the fields are
		// filled.
		iCallId = 0;
		chPhone = "";
		chStatus = "";
		iMemberId = 0;
	}
	
	/**
	 * 
	 * @描述: TODO<转换成String格式>
	 * @参数：@return
	 *
	 */		
	public String toString()
	{
		return "[iCallId : "+iCallId+", chPhone : "+chPhone+", chStatus : "+chStatus+", iMemberId : "+iMemberId;
	}
}
