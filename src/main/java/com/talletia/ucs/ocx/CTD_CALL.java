package com.talletia.ucs.ocx;

/**
 * The call type follows the field comment, 0 for an outgoing call and 1 for an incoming one. No
 * constructor is given, so the strings start null.
 */
public class CTD_CALL
{
	//电话号码
	public String chPhone;
	//绑定的结果
	public int iResult;
	//呼叫编号
	public int iCallId;
	//呼叫类型，0 -呼出 1-呼入
	public int iCallType;
	
	/**
	 * 
	 * @描述: TODO<转换成String格式>
	 * @参数：@return
	 *
	 */		
	public String toString(){
		// The opening bracket is never closed, and a null chPhone prints as "null".
		return "[chPhone : " +chPhone + ", iResult : " + iResult  + ", iCallId : " + iCallId 
				+ ", iCallType : " + iCallType;
		
	}
}
