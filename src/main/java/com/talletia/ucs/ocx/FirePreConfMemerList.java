/*
 * Member-list event of a multi-party conference: a result code, the member count, the conference
 * URI and the member array. The two constants state limits on list size and URI length, but
 * nothing in this class enforces them.
 */
package com.talletia.ucs.ocx;

/**
 * 事件“多方会议成员列表”的参数对象，包括多方会议的状态以及会议人员列表
 * 
 */
public class FirePreConfMemerList
{
    /**
     * 多方会议成员列表最大支持数
     */
    public static final int MAX_IMS_LIST_NUM = 200;
    /**
     * 会议URI最大长度
     */
    public static final int MAX_IMS_URI_LEN = 256;
    /**
     * 会议成员列表，其中存放参数为：成员属性以及成员URL
     * 
     */
    public FireMemberInfo[] firememerInfo;
    /**
     * 当前会议内成员个数
     * int类型
     */
    public int iMemberNum;
    /**
     * 会议状态码
     * 当值为0-在会议中，其它返回值：
     * 1-会议不存在或已经结束，
     * 2-会议已经达到了最大值，
     * 3-申请会议不存在
     */
    public int iResultCode;
    /**
     * 会议标识
	 * 字符串类型，长度不超过MAX_IMS_URI_LEN（256代表），用户客户端记录，在多方会议建立成功时刷新
     */
    public String cConfURI;
    /**
     * A nested list of the same type, so one instance can point to another; it starts as null.
     */
    public FirePreConfMemerList memerList;
}
