package com.talletia.ucs.ocx;

/**
 * @描述: TODO<获取讨论组列表结构体>
 */
public class FireConferenceInfoPara
{
	/**
	 * @参数：TODO<群组URI>
	 */
	public String cConfURI;
	/**
	 * @参数：TODO<群组主题>
	 */
	public String cSubject;
	/**
	 * @参数：TODO<群组当前状态>
	 */
	public int iActive;
	/**
	 * @参数：TODO<群组锁定状态>
	 */
	public int iLocked;
	/**
	 * @参数：TODO<群组最大用户数>
	 */
	public int iMaxUser;
	/**
	 * @参数：TODO<群组现有用户数>
	 */
	public int iThisUserNum;
	/**
	 * @参数：TODO<群组用户总数>
	 */
	public int iUserNum;
	
	/**
	 * @参数：TODO<群成员信息>
	 */
	public FireChatRoomUserInfoPara ChatRoomUserInfoArray[];

}
