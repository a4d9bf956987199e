/*
 * Carries the login return code as a single package-private int.
 */
package com.talletia.ucs.ocx;

/**
 * 登录返回参数
 * 
 */
public class FireReturnCodeLoginInfoPara
{
    int iReturnCode;
}
