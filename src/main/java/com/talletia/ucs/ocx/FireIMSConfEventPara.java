/*
 * Bundles the result objects an IMS conference event can carry, with one field per kind of event.
 * Only the query result is an array of conference records, and nothing here sets any of the
 * fields, so they start as null.
 */
package com.talletia.ucs.ocx;

/**
 * IMS事件对象
 * 
 */
public class FireIMSConfEventPara
{
    public FireCancelOrderConfResutStructEvent fireCancelOrderConfResutStructEvent; // 取消IMS会议对象
    public FireConfAssistantCtrEvent fireConfAssistantCtrEvent; // IMS会议控制助手对象
    public FireConfControlEvent fireConfControlEvent; // IMS会议控制对象
    public FireConfStatusEvent fireConfStatusEvent; // IMS会议召开状态通知对象
    public FireOrderConfNotifyStructEvent fireOrderConfNotifyStructEvent; // 预订IMS会议对象
    public FirePreConfMemerList firePreConfMemerList; // IMS会议成员列表
    public FireQueryConfResutStructEvent[] fireQueryConfResutStructEvent; // 查询IMS会议结果
}
