/*
 * One group found by a group search; owner, timestamp, duration and visibility are
 * package-private, while the other fields are public.
 */
package com.talletia.ucs.ocx;

public class FireIMSSearchGroupInfo
{
    public String cCreator;
    String cOwner;
    public String cIdentifier;
    public String cSubject;
    String cTimeStamp;
    int duration; /* 时长 */
    int visibility; /* 可视性 */
    public String cTopic; /* 群组主题 */
    public int need_permit; /* 申请权限标志 */
}
