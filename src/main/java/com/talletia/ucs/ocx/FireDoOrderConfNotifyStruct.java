/*
 * Notification of conference URI, action type and call id; cConfURI starts empty.
 */
package com.talletia.ucs.ocx;

public class FireDoOrderConfNotifyStruct
{
	public String cConfURI = "";
	public int iDoType;
	public int iCallID;
}
