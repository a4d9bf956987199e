/*
 * Holds the possible results of a display UI command, one public field per result type. The class
 * sets none of them, so any that are unused stay null.
 */
package com.talletia.ucs.ocx;

public class FireIMSDispUICmdResultPara
{
    public DEPT_FAVORITE_EVENT_PARAM DeptFavEventInfo;
    public GROUP_CLASS GroupClassInfo;
    public HTTP_HANGUP_CONF_EVENT_PARAM HttpHangUpConfInfo;
    public IM_PREFERENCE_STRUCT ImpreStruct;
    public QUERY_URI_RESULT_EVENT QueryURIResultInfo;
    public GROUP_SET_MEMBER_DISPNAME_EVENT_PARAM SetGroupInfo;
}
