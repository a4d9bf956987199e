/*
 * Last login and logout times for one friend URI; all three start as empty strings.
 */
package com.talletia.ucs.ocx;

public class FireLastLogInfo
{
    public String friendURI = "";
    public String lastlogintime = "";
    public String lastlogouttime = "";
}
