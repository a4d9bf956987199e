package com.talletia.ucs.ocx;

/**
 * 获取某个用户的某个信息
 * 
 */
public class FireIMSGetPersonSubInfoPara
{
    /**
     * 人像索引
     */
    public String cPhotoIndex = "";
    /**
     * 需要获取的联系人的URI
     */
    public String cURI = "";
}
