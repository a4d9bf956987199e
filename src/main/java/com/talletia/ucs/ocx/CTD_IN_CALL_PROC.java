package com.talletia.ucs.ocx;

/**
 * No constructor is given, so chPhone and chForwardPhone start null. The answer mode follows the
 * field comment, 0 to 3.
 */
public class CTD_IN_CALL_PROC
{
	//进行的流程
	public long lProcType;
	//呼叫的编号
	public int iCallId;
	//电话号码
	public String chPhone;
	//应答方式 answermodal 0- 自由接听 ，1- 双接听 ，2- 软电话接听，3-手机接听，
	public int iAnswerModal;
	//号码呼叫转移
	public String chForwardPhone;
     
    /**
     * The field has no comment, and its name matches the conversation number kept in CTD_STATUS.
     */
    public int iMemberId;
	
	/**
	 * 【描述】 TODO:<转换成String格式>
	 * @return
	 */
	public String toString(){
		// chForwardPhone is left out of this text, and the opening bracket is never closed.
		return "[iCallId : " +iCallId + ", chPhone : " + chPhone  + ", lProcType : " + lProcType 
				+ ", iAnswerModal : " + iAnswerModal + ", iMemberId : " + iMemberId;	
	}
}
