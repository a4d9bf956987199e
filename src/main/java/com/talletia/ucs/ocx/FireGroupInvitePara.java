package com.talletia.ucs.ocx;

import java.io.Serializable;

/**
 * 邀请人加入群组
 * 
 */
public class FireGroupInvitePara implements Serializable
{
    /**
     * 标识ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 群组描述
     */
    public String cDesc;
    /**
     * 识别（群组ID）
     */
    public String cGIdentifier;
    /**
     * 群组名
     */
    public String cGName;
    /**
     * 群管理员名字
     */
    public String cGOwnerName;
    /**
     * 群管理员URI
     */
    public String cGOwnerURI;
    /**
     * 群组URI
     */
    public String cGURI;
}
