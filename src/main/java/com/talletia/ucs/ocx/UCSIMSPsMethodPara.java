/*
 * Status fields sent through OcxNative.jni_bIMSPsMethod; every field starts non-null and empty,
 * except cPhoneStatus, which starts as open.
 */
package com.talletia.ucs.ocx;

public class UCSIMSPsMethodPara
{
    public String cNote = "";
    public String cLocation = "";
    public String cCamera = "";
    public String cMood = "";
    public String cJob = "";//上班打卡
    public String cPhoneStatus = "open";//power on or power off
    public String CTerminalType="";
    public String COsType="";
}
