/*
 * Holds the capability data returned by a GetXCAPCapsInfo callback: per-service PIM flags, MCU and
 * user-caps strings, password-expiry notices and send-capability numbers. All fields except
 * bAUID_CALL_PIM are package-private, so only code in this package can fill them.
 */
package com.talletia.ucs.ocx;

/**
 * FireGetXCAPCapsInfo获取MCU，usercaps等基本内容
 * 
 */
public class FireGetXCAPCapsInfoPara
{
    public long bAUID_CALL_PIM; // per-user 为CALL策略集，global为CALL默认策略集，0-未开通，1-开通
    long bAUID_Email_PIM;
    long bAUID_FAX_PIM;
    long bAUID_IMS_PIM; // per-user 为IM策略集
    long bAUID_MMC_PIM;
    long bAUID_MMS_PIM;
    long bAUID_Netdisk_PIM;
    long bAUID_Notice_PIM;
    long bAUID_SMS_PIM;
    long bAUID_Schedule_PIM;
    String cDateTime;
    String cMcu;
    String cPwdDateTime;
    String cPwdNotify1;
    String cPwdNotify2;
    String cPwdNotify3;
    String cUserCaps;
    long iContact_Rls_Sync;
    long nAutoGetMyLocation;
    long nDays;
    long nIMSendCaps;
    long nNeedSet;
    long nSMSSendCaps;
    long nValDays;

    public String toString()
    {
        // Prints only the ten bAUID_*_PIM flags, one per line, in an order that differs from their
        // declaration order. The string, day and capability fields never appear, so a log of this
        // object does not show them.
        return "FireGetXCAPCapsInfoPara[\n" + "bAUID_IMS_PIM: " + bAUID_IMS_PIM + "\n" + "bAUID_SMS_PIM: " + bAUID_SMS_PIM + "\n" + "bAUID_MMS_PIM: " + bAUID_MMS_PIM + "\n" + "bAUID_FAX_PIM: " + bAUID_FAX_PIM + "\n"
                + "bAUID_CALL_PIM: " + bAUID_CALL_PIM + "\n" + "bAUID_MMC_PIM: " + bAUID_MMC_PIM + "\n" + "bAUID_Email_PIM: " + bAUID_Email_PIM + "\n" + "bAUID_Schedule_PIM: " + bAUID_Schedule_PIM + "\n"
                + "bAUID_Notice_PIM: " + bAUID_Notice_PIM + "\n" + "bAUID_Netdisk_PIM: " + bAUID_Netdisk_PIM + "]";
    }
}
