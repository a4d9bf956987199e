/*
 * Holds the single public result code of a password change request.
 */
package com.talletia.ucs.ocx;

public class FireReturnModifyMyPasswordPara
{
    public int lCode; // 返回值：1-密码错误，0-成功，-1-xcap网络断开，-2-xcap导致的身份验证出错，-3-状态码错误
}
