/*
 * Result of binding a phone to a softphone account with an address server; the constructor sets
 * chPhone to softphone and every other field to zero or an empty string.
 */
package com.talletia.ucs.ocx;

public class CTD_BIND
{
	//电话号码
	public String chPhone;
	//绑定的结果
	public int iResult;
	//软电话的号码
	public String chSoftPhoneNum;
	//软电话的密码
	public String chSoftPhonePwd;
	//地址服务器的IP地址
	public String chSsIpAddr;
	//地址服务器的端口
	public int iSsPort;
	//初始化值
	public CTD_BIND()
	{
		chPhone = "softphone";
		iResult = 0;
		chSoftPhoneNum  = "";
		chSoftPhonePwd = "";
		chSsIpAddr = "";
		iSsPort = 0;
	}
	
	/**
	 * 
	 * @描述: TODO<转换成String格式>
	 * @参数：@return
	 *
	 */		
	public String toString(){
		// Fields are joined in declaration order.
		return "[chPhone : " +chPhone + "iResult : " + iResult + ", chSoftPhoneNum : " + chSoftPhoneNum 
				+ ", chSoftPhonePwd : " + chSoftPhonePwd + ", chSsIpAddr : " + chSsIpAddr + ", iSsPort : " 
				+ iSsPort ;
		
	}
	
}
