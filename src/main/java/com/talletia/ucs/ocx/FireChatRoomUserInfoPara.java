package com.talletia.ucs.ocx;

/**
 * @描述: TODO<获取讨论组列表结构体>
 */
public class FireChatRoomUserInfoPara
{
	/**
	 * @描述: TODO<群组URI>
	 * @参数：
	 */
	public String cConfURI;
	/**
	 * @描述: TODO<该用户退出时的描述>
	 * @参数：
	 */
	public String cDiscMethod;
	/**
	 * @描述: TODO<邀请该用户的用户URI>
	 * @参数：
	 */
	public String cInviterURI;
	/**
	 * @描述: TODO<该用户在该组的角色>
	 * @参数：
	 */
	public String cUserRole;
	/**
	 * @描述: TODO<该用户在该组的状态>
	 * @参数：
	 */
	public String cUserStatus;
	/**
	 * @描述: TODO<该用户URI>
	 * @参数：
	 */
	public String cUserURI;
	/**
	 * @描述: TODO<该用户退出组的时间>
	 * @参数：
	 */
	public String cWhenDisc;
	/**
	 * @描述: TODO<该用户加入组的时间>
	 * @参数：
	 */
	public String cWhenJoin;
	/**
	 * Null fields print as "null". This method does not look inside the object.
	 */
	@Override
	public String toString() {
		// Every field is printed in the order it is declared, inside brackets.
		return "FireChatRoomUserInfoPara [cConfURI=" + cConfURI
				+ ", cDiscMethod=" + cDiscMethod + ", cInviterURI="
				+ cInviterURI + ", cUserRole=" + cUserRole + ", cUserStatus="
				+ cUserStatus + ", cUserURI=" + cUserURI + ", cWhenDisc="
				+ cWhenDisc + ", cWhenJoin=" + cWhenJoin + "]";
	}
}
