package com.talletia.ucs.ocx;

/**
 * 获得某个用户的信息对象
 * 
 */
public class FireIMSPersonSubInfoChangedPara
{
    /**
     * 人像索引
     */
    public String cPhotoIndex;
    /**
     * 信息改变类型
     */
    public String cChangeType;
    /**
     * 发生改变的联系人URI
     */
    public String cURI;
}
