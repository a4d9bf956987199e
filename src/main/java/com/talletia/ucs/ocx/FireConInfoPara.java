/*
 * Snapshot of one conference with its URI, session id, subject, active and locked flags, and user
 * limit and counts, all public.
 */
package com.talletia.ucs.ocx;

public class FireConInfoPara
{
	/**
	 * @参数：TODO<会议ID>
	 */
	public String cConfURI;
	/**
	 * @参数：TODO<会议SessionID>
	 */
	public String cDlgId;
	/**
	 * @参数：TODO<会议主题>
	 */
	public String cSubject;
	/**
	 * @参数：TODO<会议是否处在在定时开始和结束之间>
	 */
	public int iActive;
	/**
	 * @参数：TODO<是否锁定>
	 */
	public int iLocked;
	/**
	 * @参数：TODO<最多能加入的用户数，0代表无限>
	 */
	public int iMaxUser;
	/**
	 * @参数：TODO<当前用户数目>
	 */
	public int iThisUserNum;
	/**
	 * @参数：TODO<touser num>
	 */
	public int iUserNum;
	
	/**
	 * 
	 * @描述: TODO<转换成String格式>
	 * @参数：@return
	 *
	 */	
	@Override
	public String toString() {
		// Prints all eight fields in declaration order on one bracketed line.
		return "FireConInfoPara [cConfURI=" + cConfURI + ", cDlgId="
				+ cDlgId + ", cSubject=" + cSubject + ", iActive=" + iActive
				+ ", iLocked=" + iLocked + ", iMaxUser=" + iMaxUser
				+ ", iThisUserNum=" + iThisUserNum + ", iUserNum=" + iUserNum + "]";
	}

	
}
