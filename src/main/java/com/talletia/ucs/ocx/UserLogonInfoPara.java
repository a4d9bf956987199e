/*
 * Wraps a Modify_MyPassword instance that the constructor creates for each new object.
 */
package com.talletia.ucs.ocx;

public class UserLogonInfoPara
{
    public Modify_MyPassword ModifyMyPasswordPara;
    public UserLogonInfoPara()
    {
        ModifyMyPasswordPara = new Modify_MyPassword();
    }

}
