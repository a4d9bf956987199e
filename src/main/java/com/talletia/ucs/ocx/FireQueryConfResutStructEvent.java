package com.talletia.ucs.ocx;

/**
 * 事件“查询会议”的参数对象，包括多方会议的状态以及会议内容
 * 
 */
public class FireQueryConfResutStructEvent
{
    /**
     * 会议类型。0-多方会议，1-电视，2-某次
     */
    public int iConfType;
    /**
     * 会议URI，用户客户端记录，在iReturnCode为0时刷新
     * 字符串类型，长度不超过MAX_IMS_URI_LEN（256代表）
     */
    public String cConfURI;
    /**
     * 会议状态码，0为可以加入多方会议，1为召开多方会议
     */
    public int iStatus;
    /**
     * 查询会议能否进行操作，0为可以加入多方会议，1为无效会议，2为会议人数已达到最大值，3为无效会议号
     */
    public int iReturnCode;
    /**
     * 会议最大人数，用户客户端记录，在多方会议建立成功时刷新
     */
    public int iMaxMember;
    /**
     * 会议媒体类型
     */
    public int iMediaType;
    /**
     * 会议主持人
     * 字符串类型，长度不超过MAX_IMS_URI_LEN（256代表）
     */
    public String cMaster;
    /**
     * 会议主题
     * 字符串类型，长度不超过MAX_IMS_MUL_CONF_SUBJECT_LEN（64代表）
     */
    public String cSubject;
    /**
     * 会议开始时间
     */
    public String cStartTime;
    /**
     * 会议时长，如果为非0，表示预约会议，如果为0，表示即时会议，正整数类型
     */
    public int iPeriod;
}
