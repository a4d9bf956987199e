/*
 * Holds the old and new password strings for a password change request.
 */
package com.talletia.ucs.ocx;

public class Modify_MyPassword
{
    public String cNewPassword; // 新密码
    public String cOldPassword; // 旧密码
}
