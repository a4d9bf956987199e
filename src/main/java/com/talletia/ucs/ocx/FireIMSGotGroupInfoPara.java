/*
 * Result of a group list fetch: a return code, a count and the group array.
 */
package com.talletia.ucs.ocx;

/**
 * 获得的群组列表对象
 * 
 */
public class FireIMSGotGroupInfoPara
{
    /**
     * Package-private cap of 200 groups; this class does not check iNum or the array length
     * against it.
     */
    static final int MAX_IMS_GROUP_NUM = 200;
    public FireAllGroupPara[] FireGroupInfoArray;
    public String cMyInfoEtag;
    public int iNum; // 群组个数
    public int iReturnCode; // 返回码
}
