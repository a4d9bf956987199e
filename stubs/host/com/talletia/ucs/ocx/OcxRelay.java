/*
 * Part of the stand-in for the native IMS/SIP client stack (com.talletia.ucs.host.ImsServer): it hands
 * the stack's events to OcxEventCallBack, whose java_Fire* entry points are package-private, later and
 * on the main looper, as the stack's own event thread would. One method per event, named after it.
 */
package com.talletia.ucs.ocx;

import android.os.Handler;
import android.os.Looper;

public final class OcxRelay
{
    private OcxRelay()
    {
    }

    /** Never inside the JNI call: after what the main looper already holds, in the order posted. */
    private static void later(Runnable event)
    {
        new Handler(Looper.getMainLooper()).postDelayed(event, 1);
    }

    // Login and link
    public static void LogonResult(int result, int reason) { later(() -> OcxEventCallBack.java_FireLogonResult(result, reason)); }
    public static void IMSGotUserInfo(FireIMSGotUserInfoPara p) { later(() -> OcxEventCallBack.java_FireIMSGotUserInfo(p)); }
    public static void LogoutServerSuccess() { later(OcxEventCallBack::java_FireLogoutServerSuccess); }
    public static void ServerLinkLost(int reason) { later(() -> OcxEventCallBack.java_FireServerLinkLost(reason)); }
    public static void AlreadyLogout(int cause) { later(() -> OcxEventCallBack.java_FireAlreadyLogout(cause)); }

    // Contacts, presence, profiles
    public static void IMSGotGroupInfo(FireIMSGotGroupInfoPara p) { later(() -> OcxEventCallBack.java_FireIMSGotGroupInfo(p)); }
    public static void IMSGotAddressList(int n, int code, FireIMSGotAddressListPara[] list) { later(() -> OcxEventCallBack.java_FireIMSGotAddressList(n, code, list)); }
    public static void IMSGotOneRLS(int code, String uri, String name, String display, int count) { later(() -> OcxEventCallBack.java_FireIMSGotOneRLS(code, uri, name, display, count, "")); }
    public static void IMSPsEvent(FireIMSPsEventPara p) { later(() -> OcxEventCallBack.java_FireIMSPsEvent(0, p)); }
    public static void IMSSubResult(int type, String uri, int code) { later(() -> OcxEventCallBack.java_FireIMSSubResult(type, uri, code)); }
    public static void IMSSetUserInfoResult(int code) { later(() -> OcxEventCallBack.java_FireIMSSetUserInfoResult(code)); }
    public static void SetUserIdenVerifyResult(int code) { later(() -> OcxEventCallBack.java_FireSetUserIdenVerifyResult(code)); }
    public static void DoChgMyPassWord(int code) { later(() -> OcxEventCallBack.java_FireDoChgMyPassWord(code)); }
    public static void IMSGotPersonSubInfo(int code, FireIMSGotUserInfoPara p) { later(() -> OcxEventCallBack.java_FireIMSGotPersonSubInfo(code, p)); }
    public static void IMSGotOneListInfo(FireIMSGotUserInfoPara p, int code, String uri) { later(() -> OcxEventCallBack.java_FireIMSGotOneListInfo(p, code, uri)); }
    public static void IMSSearchUserByDNameResult(int n, String query, FireIMSSearchUserByDNamePara[] found) { later(() -> OcxEventCallBack.java_FireIMSSearchUserByDNameResult(n, query, found)); }
    public static void IMSSearchUserByURIResult(String uri, String name, String sex, int code, String city, int presence) { later(() -> OcxEventCallBack.java_FireIMSSearchUserByURIResult(uri, name, sex, code, city, presence)); }
    public static void IMSSearchUserByPhoneResult(String uri, String name, String sex, int code, String city, int presence) { later(() -> OcxEventCallBack.java_FireIMSSearchUserByPhoneResult(uri, name, sex, code, city, presence)); }
    public static void IMSSearchUserByEmailResult(String uri, String name, String sex, int code, String city, int presence) { later(() -> OcxEventCallBack.java_FireIMSSearchUserByEmailResult(uri, name, sex, code, city, presence)); }

    // Messages
    public static void IMSSendMessageResult(FireSendMessageResultPara p) { later(() -> OcxEventCallBack.java_FireIMSSendMessageResult(p)); }
    public static void IMSMessageArrived(int type, String chat, String sender, String body, String time) { later(() -> OcxEventCallBack.java_FireIMSMessageArrived(type, chat, sender, body, time)); }
    public static void IMSGotMsgList(int type, FireIMSGotMsgList[] list) { later(() -> OcxEventCallBack.java_FireIMSGotMsgList(type, list.length, list)); }
    public static void IMSGotGroupHistoryMsgList(String group, FireGroupHistoryMsgPara[] list) { later(() -> OcxEventCallBack.java_FireIMSGotGroupHistoryMsgList(200, 0, list.length, group, list)); }

    // Groups
    public static void IMSCreatePublicGroupResult(String name, String group, int code) { later(() -> OcxEventCallBack.java_FireIMSCreatePublicGroupResult(name, group, code, 2)); }
    public static void IMSModifyPublicGroupResult(String group, int field, String value, int code) { later(() -> OcxEventCallBack.java_FireIMSModifyPublicGroupResult(group, field, value, 0, code)); }
    public static void IMSGotOnePublicGroup(String name, String group, FireAttributeTypePara attr, EntryTypeArray[] members) { later(() -> OcxEventCallBack.java_FireIMSGotOnePublicGroup(name, group, members.length, attr, members.length, members, 0, null)); }
    public static void IMSSearchGroupInfoResult(int code, String name, String group, FireIMSSearchGroupInfo info) { later(() -> OcxEventCallBack.java_FireIMSSearchGroupInfoResult(code, name, group, info)); }
    public static void IMSSearchPuGroupResult(String query, FirePublicGroupExplorerPara[] found) { later(() -> OcxEventCallBack.java_FireIMSSearchPuGroupResult(found.length, query, found)); }
    public static void IMSReqJoinPublicGroupSendResult(String group, String cookie, int code) { later(() -> OcxEventCallBack.java_FireIMSReqJoinPublicGroupSendResult(group, cookie, code)); }
    public static void IMSReqJoinMyPublicGroup(FireGroupJoinPara p) { later(() -> OcxEventCallBack.java_FireIMSReqJoinMyPublicGroup(p)); }
    public static void IMSReqJoinPublicGroupResult(String group, String name, int answer) { later(() -> OcxEventCallBack.java_FireIMSReqJoinPublicGroupResult(group, name, answer)); }
    public static void IMSInviteToMyPuGroupSendResult(String invitee, String group, int code) { later(() -> OcxEventCallBack.java_FireIMSInviteToMyPuGroupSendResult("", invitee, group, code)); }
    public static void IMSInvitedToPublicGroup(FireGroupInvitePara p) { later(() -> OcxEventCallBack.java_FireIMSInvitedToPublicGroup(p)); }
    public static void IMSPublicGroupInviteResult(String group, String member, int code) { later(() -> OcxEventCallBack.java_FireIMSPublicGroupInviteResult(group, member, code)); }
    public static void IMSDoPublicGroupInviteResult(int answer, String group, String name, int code) { later(() -> OcxEventCallBack.java_FireIMSDoPublicGroupInviteResult(answer, group, name, group, code)); }
    public static void IMSDelFromMyPuGroupResult(String member, String group, int code) { later(() -> OcxEventCallBack.java_FireIMSDelFromMyPuGroupResult(member, group, code)); }
    public static void IMSLeavePublicGroupResult(String member, String group, int code) { later(() -> OcxEventCallBack.java_FireIMSLeavePublicGroupResult(member, group, code)); }
    public static void IMSDeletePublicGroupResult(String group, int code) { later(() -> OcxEventCallBack.java_FireIMSDeletePublicGroupResult(group, code)); }
    public static void IMSPublicGroupDeleted(String group) { later(() -> OcxEventCallBack.java_FireIMSPublicGroupDeleted(group)); }
    public static void IMSChangeDPNameInPuGroupResult(int code, String group, String name) { later(() -> OcxEventCallBack.java_FireIMSChangeDPNameInPuGroupResult(code, group, name)); }

    /** Event 1 joined, 3 left; placed where OcxEventCallBack hands them to onGroupNotice. */
    public static void IMSPublicGroupMemberNotify(int event, String group, String member, String name, String role)
    {
        later(() -> OcxEventCallBack.java_FireIMSPublicGroupMemberNotify(event, group, member, member, name, "", group, role, "", 0));
    }

    /** UI command 16: a member's card in a group changed. */
    public static void IMSDispUICmdResult16(String group, String member, String name, int code)
    {
        FireIMSDispUICmdResultPara p = new FireIMSDispUICmdResultPara();
        p.SetGroupInfo = new GROUP_SET_MEMBER_DISPNAME_EVENT_PARAM();
        p.SetGroupInfo.cGroupURI = group;
        p.SetGroupInfo.cMemberURI = member;
        p.SetGroupInfo.cNewDispName = name;
        p.SetGroupInfo.iResultCode = code;
        later(() -> OcxEventCallBack.java_FireIMSDispUICmdResult(16, p));
    }

    // Calls and conferences
    public static void ReportMemberStatus(String callee, int status, int type) { later(() -> OcxEventCallBack.java_FireReportMemberStatus(callee, status, type)); }
    public static void SomeOneCallMe(String caller, int type) { later(() -> OcxEventCallBack.java_FireSomeOneCallMe(caller, type)); }
    public static void PhoneConnected() { later(() -> OcxEventCallBack.java_FirePhoneConnected(0)); }
    public static void PhoneIdle() { later(OcxEventCallBack::java_FirePhoneIdle); }

    public static void IMSConfEvent(FireConfControlEvent e)
    {
        FireIMSConfEventPara p = new FireIMSConfEventPara();
        p.fireConfControlEvent = e;
        later(() -> OcxEventCallBack.java_FireIMSConfEvent(1, 1, p));
    }
}
