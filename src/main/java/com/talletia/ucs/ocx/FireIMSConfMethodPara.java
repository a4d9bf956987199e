/*
 * Wraps the argument of one IMS conference call. Each constructor fills exactly one field, so the
 * overload chosen decides which operation the object describes, and the other object fields stay
 * null.
 */
package com.talletia.ucs.ocx;

/**
 * IMS 会议对象
 * 
 */
public class FireIMSConfMethodPara
{
    public FireConfAssistantCtr fireConfAssistantCtr; // IMS会议控制助手
    public FireConfControlPara fireConfControlPara; // IMS会议主控
    public FireDoOrderConfNotifyStruct fireDoOrderConfNotifyStruct; // IMS会议预约（兼修改）
    public FireQueryConfStruct fireQueryConfStruct; // IMS 会议查询
    /**
     * Defaults to an empty string rather than null, so reading it after a non-String constructor
     * gives "". The String constructor overwrites it with the URI of the conference to cancel.
     */
    public String cConfURI = ""; // IMS 取消会议(会议URI)

    public FireIMSConfMethodPara(FireConfAssistantCtr obj)
    {
        fireConfAssistantCtr = obj;
    }

    public FireIMSConfMethodPara(FireConfControlPara obj)
    {
        fireConfControlPara = obj;
    }

    public FireIMSConfMethodPara(FireDoOrderConfNotifyStruct obj)
    {
        fireDoOrderConfNotifyStruct = obj;
    }

    public FireIMSConfMethodPara(FireQueryConfStruct obj)
    {
        fireQueryConfStruct = obj;
    }

    public FireIMSConfMethodPara(String cMethodPara)
    {
        cConfURI = cMethodPara;
    }
}
