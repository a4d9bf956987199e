package com.talletia.ucs.ocx;

/**
 * iStatus follows the field comment, 0 for success and 1 for failure.
 */
public class FireCancelOrderConfResutStructEvent
{
	/**
	 * @c attribute: 会议的信息索引
	 */
	public String cConfURI; 
	/**
	 *@c attribute:  0:成功，1：失败
	 */
	public int iStatus;
}
