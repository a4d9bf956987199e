/*
 * Gathers the argument objects for display UI commands, one public field per command kind.
 */
package com.talletia.ucs.ocx;

/**
 * 界面命令方法所需要的参数对象
 * 
 */
public class IMSDispUICmdMethodPara
{
    public DEPT_FAVORITE_METHOD_PARAM DeptFavMethodPara;
    public GROUP_QUERY_CLASS_METHOD_PARAM GroupQueryClassMethodPara;
    public GROUP_SET_MEMBER_DISPNAME_METHOD_PARAM SetGroupInfoMethodPara;
    /**
     * The same type also serves as a result field in FireIMSDispUICmdResultPara.
     */
    public HTTP_HANGUP_CONF_EVENT_PARAM HttpHangUpConfParam;
    public QUERY_INFO_PARAM QueryInfoPara;
    public GROUP_HISTORY_MSG_METHOD_PARAM GroupHistoryMsgPara;
    public REG_USER2_INFO_PARAM RegUser2InfoPara;

    /**
     * Creates five of the seven argument objects up front. GroupQueryClassMethodPara and
     * HttpHangUpConfParam are left null, so reading them before they are assigned gives null.
     */
    public IMSDispUICmdMethodPara()
    {
        DeptFavMethodPara = new DEPT_FAVORITE_METHOD_PARAM();
        SetGroupInfoMethodPara = new GROUP_SET_MEMBER_DISPNAME_METHOD_PARAM();
        QueryInfoPara = new QUERY_INFO_PARAM();
        GroupHistoryMsgPara = new GROUP_HISTORY_MSG_METHOD_PARAM();
        RegUser2InfoPara = new REG_USER2_INFO_PARAM();
    }
}
