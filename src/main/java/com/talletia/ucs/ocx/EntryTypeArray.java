package com.talletia.ucs.ocx;

/**
 * Plain holder for the details of one conference member. Every field starts null or 0.
 */
public class EntryTypeArray
{
	/**
	 * @c attribute: current conference status
	 */
	public int iMemberStatus;
	/**
	 *@c attribute: conf member capabilities
	 */
	public String cAllowModifyMyCaps;
	/**
	 *@c attribute:  conf member type
	 */
	public String cMemberType;
	/**
	 *@c attribute: conf phone number
	 */
	public String cPhone;
	/**
	 *@c attribute: conf display name
	 */
	public String cDisplayName;
	/**
	 *@c attribute: current operate type
	 */
	public String cInfo;
	/**
	 *@c attribute: conf member phone
	 */
	public String cURI;
}
