package com.talletia.ucs.ocx;

/**
 * 群历史消息查询结构体
 * 
 */
public class GROUP_HISTORY_MSG_METHOD_PARAM
{
    /**
     * Only 1 and 2 are listed. The meaning of iID depends on iDirection.
     */
    public int iMethodType; // 1 - saved_message，2 - missed_message
    /**
     * 0 - newer_than_id<br>
     * 1 – older_than_id
     */
    public int iDirection;
    public int iID; // 详见iDirection
    public String cURI; // 群URI
}
