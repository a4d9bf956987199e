/*
 * One entry of a fetched contact list, with every field public.
 */
package com.talletia.ucs.ocx;

/**
 * 获得联系人列表
 * 
 */
public class FireIMSGotAddressListPara
{
    public String cAddrlistEtag;
    public String cName;
    // 显示名
    public String cRealName;
    public String pURI;

    public String toString()
    {
        // Prints only the name and display name, leaving out the URI and the list etag.
        return "cName:" + cName + " cRealName:" + cRealName;
    }
}
