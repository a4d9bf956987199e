package com.talletia.ucs.ocx;

/**
 * @描述: TODO<直接挂断>
 */
public class CTD_CALL_CTRL 
{
	//当前对话的编号
	public int iMemberId;
	//结果
	public int iResult;
	//呼叫的编号
	public int iCallId;
	//控制类型
	public long lCtrlType;
	//电话号码
	public String chPhone;
	//号码呼叫转移
	public String chForwardPhone;
	
	/**
	 * 
	 * @描述: TODO<转换成String格式>
	 * @参数：@return
	 *
	 */		
	public String toString(){
		// Only the numeric fields are printed, so chPhone and chForwardPhone never show up in this
		// text.
		return "[iMemberId : " +iMemberId + ", iResult : " + iResult  + ", iCallId : " + iCallId 
				+ ", lCtrlType : " + lCtrlType ;
	}
}
