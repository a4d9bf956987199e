/*
 * Parameters of a received MESSAGE, with defaults already set for every field.
 */
package com.talletia.ucs.ocx;

/*
 * MESSAGE接收参数
 */
public class FireMsgIndicationPara
{
    /**
     * Defaults to the four-character text "null" rather than a null reference, and tLastactive
     * does the same.
     */
    public String cMemberURI = "null"; // MESSAGE消息来源用户
    public int mask = 1; // 掩码，对应用户的存在信息中的能力标签
    public int refresh = 1; // 刷新标记，为1时客户端需要刷新该用户状态信息
    public int state = 0; // 状态，联系人的当前状态
    public String tLastactive = "null"; /* 最后一次出现的时间 */
}
