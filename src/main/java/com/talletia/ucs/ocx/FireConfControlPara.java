package com.talletia.ucs.ocx;

/**
 * @c interface: creat conf code, init  member list
 */
public class FireConfControlPara
{
	/**
	 * @c attribute: opt confreance actionType
	 */
	public int iType;
	/**
	 * @c attribute: user id
	 */
	public int iUserID;
	/**
	 * @c attribute: do type
	 */
	public int iDoType;
	/**
	 * @c attribute: request type
	 */
	public int iOrigType;
	/**
	 * @c attribute: operate conf type
	 */
	public int iDestType;
	/**
	 * @c attribute: conf URI
	 */
	public String cConfURI = "";
	/**
	 *@c attribute:  conf subject
	 */
	public String cSubject = "";
	/**
	 * @c attribute: inite member size
	 */
	public int iInitMemberNum;
	/**
	 * @c attribute: inite member'uri
	 */
	public String[] pInitMemberList;
	/**
	 *@c attribute:  conf member number
	 */
	public String cMemberURI = "";
	/**
	 * @c attribute: release mode
	 */
	public int iReleaseMode = 1;
	/**
	 * @c attribute: conf password
	 */
	public String cConfPassword = "";
	/**
	 * @c attribute: conf start time
	 */
	public String cStartTime = "";
	/**
	 * @c attribute: conf period time
	 */
	public int iPeriod;
	/**
	 * @c attribute: conf master phone
	 */
	public String cMasterURI = "";
	/**
	 * @c attribute: conf master pwd
	 */
	public String cMasterPass = "";
	/**
	 * @c attribute: conf member pwd
	 */
	public String cMemberPass = "";
	/**
	 * @c attribute: conf visit pwd
	 */
	public String cVisitorPass = "";
	/**
	 * @c attribute: conf Encryption
	 */
	public String cDigest = "";
	/**
	 * @c attribute: conf period type
	 */
	public int iConfType;
	/**
	 * @c attribute: conf change layout type
	 */
	public int iLayout;
	/**
	 * @c attribute: conf inviter phoneNum
	 */
	public int[] pSMSMasterList;
	/**
	 * @c attribute: conf inviter Email
	 */
	public int[] pEmailMasterList;
	
	/**
	 * @c attribute: conf inviter msgNum
	 */
	public int iSMSNum;
	/**
	 * @c attribute: conf inviter  mailNum
	 */
	public int iEmailNum;
	/**
	 * @c attribute: conf inviter  videoNum
	 */
	public int iVideoNum;
	/**
	 * These lists have no default and start null, unlike the strings above, which start empty.
	 * Nothing here ties their lengths to iSMSNum or iEmailNum.
	 */
	public String[] pSMSList;
	public String[] pEmailList;
	/**
	 * @c attribute: time limited
	 */
	public int iLimiteTime;
	/**
	 *@c attribute: current used meb num
	 */
	public int iMaxNum;
}
