/*
 * Public group search request: search string and type, page number, and the class, home and domain
 * values.
 */
package com.talletia.ucs.ocx;

public class IMSSearchPublicGroupPara
{
    public String ClassID;
    public String Domain;
    public String HomeID;
    public int iPage;
    public int iSearchType; // 搜索类型
    public String SearchString;
}
