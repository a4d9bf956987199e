package com.talletia.ucs.ocx;

public class FireQueryConfStruct
{
    /**
     * This field has no initializer, so it starts at 0, which means multi-party conference rather
     * than a wildcard.
     */
    public int iConfType;// 会议类型。- （通配），0-多方会议，1-电视，2-某次
    /**
     * -1 means any media type. The values skip 2.
     */
    public int iMediaType = -1; // 会议媒体类型， -1-（通配），0-audio ，1-video ，3-videoshow
    /**
     * -2 is the starting value; the comment's wildcard marker and this default differ.
     */
    public int iStatus = -2; // 会议状态 - （通配），0- 预约，1-进行中，2-已经过去
    public String cConfURI = ""; // 设置则查询该URI的特定会议，空字符串或null则不限制
    public String cStartTime = ""; // 会议开始时间，<可选> 查询该时间点之后的会议，空字符串或null则不限制
    public String cEndTime = ""; // 会议结束时间，<可选> 查询该时间点之前开始的会议，与cStartTime组合即可查询两者时间点包含的会议 ，空字符串或null则不限制
}
