package com.talletia.ucs.ocx;

/**
 * 会议成员信息
 * 
 */
public class FireMemberInfo
{
    /**
     * 值为0普通成员，
	 * 值为1管理员，
	 * 值为2-移除，
	 * 值为3-被踢出。
     */
    public int nMemProperty;
    /**
     * 成员URI
     * 字符串类型，长度不超过MAX_IMS_URI_LEN（256代表）
     */
    public String cMemberBusiness;
}
