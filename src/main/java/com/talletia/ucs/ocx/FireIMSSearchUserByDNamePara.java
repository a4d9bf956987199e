package com.talletia.ucs.ocx;

public class FireIMSSearchUserByDNamePara
{
    public String pURI; // 用户URI
    public String pCity; // 所在城市
    public String pOnline; // 用户是否在线
    public String pOld; // 用户年龄
    public String pSex; // 用户性别
    public String pDName; // 用户展示名称
}
