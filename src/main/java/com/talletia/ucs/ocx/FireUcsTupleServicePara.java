/*
 * Service data for one presence tuple; every field defaults to an empty string rather than null.
 */
package com.talletia.ucs.ocx;

public class FireUcsTupleServicePara
{
	public String cID = "";
	public String cBasic = "";
	public String cServiceID = "";
	public String cVersion = "";
	public String cTimeStamp = "";
	public String cContact = "";
}
