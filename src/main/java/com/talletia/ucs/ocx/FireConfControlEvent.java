package com.talletia.ucs.ocx;

/**
 * @c interface: creat conf code, init  member list
 */
public class FireConfControlEvent
{
	/**
	 * @c attribute: opt confreance actionType
	 */
	public int iType;
	/**
	 * @c attribute: operate conf type
	 */
	public int iDestType;
	/**
	 * @c attribute: conf URI
	 */
	public String cConfURI;
	/**
	 * @c attribute: conf password
	 */
	public String cDConfPassword;
	/**
	 *@c attribute:  conf subject
	 */
	public String cSubject;
	/**
	 *@c attribute:  conf member number
	 */
	public int iMaxNum;
	/**
	 * @c attribute: conf start time
	 */
	public String cStartTime;
	/**
	 * @c attribute: conf period time
	 */
	public int iPeriod;
	/**
	 * @c attribute: conf server address
	 */

	public String cServer;
	/**
	 * @c attribute: conf creater phone
	 */
	public String cMasterURI;
	/**
	 * @c attribute: conf stat
	 */
	public int iStatus;
	/**
	 * @c attribute: invite status
	 */
	public String c183Reason;
	/**
	 *@c attribute: conf id
	 */
	public String cDConfID;
	/**
	 *@c attribute: conf operater status
	 */
	public int iResult;
	/**
	 *@c attribute:  conf member number
	 */
	public int iSubConfNum;
	/**
	 * The length of this array is not tied to iSubConfNum in this class.
	 */
	public int[] iSubConfType;
	/**
	 * These sub-conference and member fields have no comment and start null.
	 */
	public String cSubConfWBID;
	public String cSubConfAppShareID;
	public String cSubXconID;
	public String cMemberURI;
	public int iConfType;
}
