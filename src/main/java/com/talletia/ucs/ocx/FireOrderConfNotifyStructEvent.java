package com.talletia.ucs.ocx;

/**
 * 预订会议结果
 * 
 */
public class FireOrderConfNotifyStructEvent
{
    /**
     * 多方会议URI的最大长度
     */
    public static final int MAX_IMS_MUL_CONf_URI_LEN = 256;
    /**
     * 密码的最大长度
     */
    public static final int MAX_IMS_MUL_CONF_PWD_LEN = 64;
    /**
     * 会议说明，最大长度
     */
    public static final int	MAX_IMS_MUL_CONF_SUBJECT_LEN = 64;
    /**
     * 会议类型
     */
    public int iType;
    /**
     * 会话ID
     */
    public int iCallID;
    /**
     * 会议URI
     * 字符串类型，长度不超过MAX_IMS_MUL_CONf_URI_LEN（256代表）
     */
    public String cConfURI;
    /**
     * 会议管理密码
     * 字符串类型，长度不超过MAX_IMS_MUL_CONF_PWD_LEN（64代表）
     */
    public String cChairPSW;
    /**
     * 会议说明
     * 字符串类型，长度不超过MAX_IMS_MUL_CONF_SUBJECT_LEN（64代表）
     */
    public String cConfSubject;
}
