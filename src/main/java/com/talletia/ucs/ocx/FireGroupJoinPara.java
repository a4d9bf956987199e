package com.talletia.ucs.ocx;

import java.io.Serializable;

/**
 * 申请加入群组
 * 
 */
public class FireGroupJoinPara implements Serializable
{
    /**
     * 校验ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 群组标识（当服务器限制需要权限申请时，该字段才存在）
     */
    public String cGIdentifier;
    /**
     * 群组名（当服务器限制需要权限申请时，该字段才存在）
     */
    public String cGName;
    /**
     * 申请人名字
     */
    public String cGProposerName;
    /**
     * 申请人URI
     */
    public String cGProposerURI;
    /**
     * 群组URI（当服务器不限制需要权限申请时，该字段才存在）
     */
    public String cGURI;
}
