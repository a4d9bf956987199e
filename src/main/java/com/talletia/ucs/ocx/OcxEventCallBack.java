/*
 * Receives telephony, presence, messaging, group and conference events as static calls and turns
 * each into a call on one of two registered listeners, an Android Message passed to
 * CommonUtils.broadcastMessage, a toast, or only a log line. The listener in ulci gets connection,
 * login, logout and kick-out outcomes, and iuci gets message, presence, group, search and
 * conference notices. Each handler checks its listener for null just before calling it, so events
 * that arrive before registration are only logged. Call-progress handlers share two static
 * counters that let only the first begin-calling and the first leave report through, until an
 * incoming call or idle event resets them. Login failures from several entry points are reduced to
 * the same small set of integer codes, 0 to 4, passed to ulci.onLoginResult.
 */
package com.talletia.ucs.ocx;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.ims.ImCallbackListener;
import com.talletia.ucs.sdk.ims.LoginManager;
import com.talletia.ucs.sdk.ims.ServerStateListener;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class OcxEventCallBack
{
    /**
     * Log tag passed to every FileLogger call in this class, taken from the class's simple name.
     */
    private static final String TAG = OcxEventCallBack.class.getSimpleName();
    
    /**
     * Static context used to load string resources for the member-status network toast and the
     * conference result texts. It is never assigned in this class, so it must be set before member
     * status 22 or a conference control event arrives, or getString throws a NullPointerException.
     */
    public static Context mContext;
    
    /**
     * Counts leave reports (member status 5) since the last reset; only the first is broadcast.
     * Reset to 0 by java_FireSomeOneCallMe and java_FirePhoneIdle.
     */
    public static int nMemberStatusLeaveCount = 0;
    
    /**
     * Counts begin-calling reports (member status 3); only the first is broadcast. Reset by an
     * incoming call, an idle event and the first leave report.
     */
    public static int nCallingTimesCount = 0;
    
    /**
     * Single login and connection listener: it receives login result codes, link lost and
     * recovered, network ready, user info, kick-out and logout success.
     */
    public static ServerStateListener ulci;
    
    /**
     * Single listener for messaging, presence, group, search and conference notices; while it is
     * null those events are only logged.
     */
    public static ImCallbackListener iuci;
    
    /**
     * Replaces any earlier listener instead of adding to a list, so only the last one registered
     * is called; passing null detaches it.
     */
    public static void addImUiCallbackInterface(ImCallbackListener listener)
    {
        iuci = listener;
    }
    
    /**
     * Same replace semantics as the method above, for the login listener.
     */
    public static void addUcsLoginCallbackInterface(ServerStateListener listener)
    {
        ulci = listener;
    }
    
    /**
     * Only logs; the status, return code and data are not read.
     */
    static void java_FirePhoneStatus(int lVqe, int lReturn, String lpData)
    {
        FileLogger.debug(TAG, "java_FirePhoneStatus");
    }
    
    static void java_FireGetXCAPCapsInfo(FireGetXCAPCapsInfoPara info)
    {
        FileLogger.debug(TAG, "java_FireGetXCAPCapsInfo");
    }
    
    static void java_FirePublicGroupAttributeChanged(String lpGroupURI, int lEntryCount,
        String lpGroupAttribute, int lRealTime)
    {
        FileLogger.debug(TAG, "java_FirePublicGroupAttributeChanged");
    }
    
    /**
     * Forwards the verification state unchanged to iuci.onSubscribeResult.
     */
    static void java_FireSetUserIdenVerifyResult(int lState)
    {
        FileLogger.debug(TAG, "java_FireSetUserIdenVerifyResult");
        if (iuci != null)
        {
            iuci.onSubscribeResult(lState);
        }
    }
    
    /**
     * Only logs; the conference URI is not read or passed on.
     */
    static void java_FireCreateConfCallSuccess(String lpConfURI)
    {
        FileLogger.debug(TAG, "java_FireCreateConfCallSuccess");
    }
    
    static void java_FireMultiRing()
    {
        FileLogger.debug(TAG, "java_FireMultiRing");
    }
    
    static void java_FireCalleeForward(String lpCallerURI, String lpFwdParty)
    {
        FileLogger.debug(TAG, "java_FireCalleeForward");
    }
    
    /**
     * Logs the caller and call type, then forwards both unchanged to iuci.onOffsetEvent.
     */
    static void java_FireSomeOneCallMe(String lpCallerURI, int lCallType)
    {
        String info =
            String.format(Locale.getDefault(), "java_FireSomeOneCallMe lpCaller[%s] lType[%d]",
                lpCallerURI,
                lCallType);
        FileLogger.debug(TAG, info);
        
        // Both counters are reset before forwarding, so the de-duplication in
        // java_FireReportMemberStatus starts over for each new incoming call.
        nMemberStatusLeaveCount = 0;
        nCallingTimesCount = 0;
        
        if (iuci != null)
        {
            iuci.onOffsetEvent(lpCallerURI, lCallType);
        }
        
    }
    
    /**
     * Broadcasts a message for every call event type. Types 3 and 5 set what to 10013 with arg1
     * carrying the type, so one receiver code handles both; for any other type the obtained
     * message is broadcast with what and arg1 left at their default of 0. lpParam is never read.
     */
    static void java_FireIMSCallEvent(int lType, String lpCaller, Object lpParam)
    {
        String info =
            String.format(Locale.getDefault(),
                "java_FireIMSCallEvent lType[%d] lpCaller[%s]",
                lType,
                lpCaller);
        FileLogger.debug(TAG, info);
        Message msg = Message.obtain();
        
        if (lType == 3)
        {
            msg.arg1 = 3;
            msg.what = 10013;
        }
        else if (lType == 5)
        {
            msg.arg1 = 5;
            msg.what = 10013;
        }
        CommonUtils.broadcastMessage(msg);
    }
    
    /**
     * Maps the registration result: -2 reports login code 4 to ulci only while
     * ClientSession.userState is 0 or 3; -1 hands off to LoginManager.goOnLogonServer whether or
     * not a listener is set; 7 signals onNetworkReady; any other value is only logged.
     */
    static void java_FireRegisterSoftPhoneToSS(String lpServer, int lResult)
    {
        FileLogger.debug(TAG, "java_FireRegisterSoftPhoneToSS, " + lpServer);
        switch (lResult)
        {
            case -2:
                if ((ClientSession.userState == 0 || ClientSession.userState == 3) && ulci != null)
                {
                    ulci.onLoginResult(4);
                }
                break;
            case -1:
                LoginManager.goOnLogonServer();
                break;
            case 7:
                if (ulci != null)
                {
                    ulci.onNetworkReady();
                }
                break;
            default:
                break;
        }
    }
    
    static void java_FirePhoneConnected(int lCryptOK)
    {
        FileLogger.debug(TAG, "java_FirePhoneConnected");
    }
    
    /**
     * Logged at error level, yet it only resets both status counters, exactly as an incoming call
     * does.
     */
    static void java_FirePhoneIdle()
    {
        FileLogger.error(TAG, "java_FirePhoneIdle");
        nMemberStatusLeaveCount = 0;
        nCallingTimesCount = 0;
    }
    
    /**
     * Collapses the link-loss reason into three codes: 1 by default, 2 for reasons 2, 4, 6, 9, 11
     * and 13, and 3 for reasons 14 and 15. For example, reason 9 reports 2, reason 15 reports 3
     * and reason 5 reports 1.
     */
    static void java_FireServerLinkLost(int lReason)
    {
        FileLogger.debug(TAG, "java_FireServerLinkLost");
        int reason = 1;
        switch (lReason)
        {
            case 2:
            case 4:
            case 6:
            case 9:
            case 11:
            case 13:
                reason = 2;
                break;
            case 14:
            case 15:
                reason = 3;
                break;
            default:
                break;
        }
        if (ulci != null)
        {
            ulci.onServerLinkLost(reason);
        }
    }
    
    static void java_FireServerLinkOK()
    {
        FileLogger.debug(TAG, "java_FireServerLinkOK");
        if (ulci != null)
        {
            ulci.onServerLinkRecovered();
        }
    }
    
    /**
     * Turns a member status into a broadcast message carrying the callee URI in obj and the raw
     * status in arg1, so receivers of the shared code 10003 can still tell the statuses apart.
     * lCallType is only logged.
     */
    static void java_FireReportMemberStatus(String lpCallee, int lStatus, int lCallType)
    {
        String lpStatus =
            String.format(Locale.getDefault(),
                "java_FireReportMemberStatus lpCallee[%s] lStatus[%d], lCallType[%d]",
                lpCallee,
                lStatus,
                lCallType);
        FileLogger.info(TAG, lpStatus);
        Message msg = Message.obtain();
        // what starts at -1 as a not-handled marker; statuses outside the listed values keep it
        // and are not broadcast.
        msg.what = -1;
        msg.obj = lpCallee;
        msg.arg1 = lStatus;
        if (lStatus == 1)
        {
            msg.what = 10003;
        }
        else if (lStatus == 2)
        {
            msg.what = 10003;
        }
        else if (lStatus == 3)
        {
            // Counts before checking, so the first report gives 1 and passes; later ones return
            // early without broadcasting until one of the resets runs.
            nCallingTimesCount++;
            if (nCallingTimesCount > 1)
            {
                FileLogger.error(TAG,
                    "java_FireReportMemberStatus only deal with BEGIN_CALLING status once.");
                return;
            }
            msg.what = 10004;
        }
        else if (lStatus == 4)
        {
            msg.what = 10003;
        }
        else if (lStatus == 5)
        {
            // Trace for one call: statuses 3, 3, 5, 5 broadcast 10004, drop the second 3 (count
            // 2), broadcast 10003 for the first 5, then drop the second 5 (leave count 2).
            nMemberStatusLeaveCount++;
            if (nMemberStatusLeaveCount > 1)
            {
                FileLogger.error(TAG,
                    "java_FireReportMemberStatus only deal with leave status once.");
                return;
            }
            // A leave ends the calling phase, so a later begin-calling report is broadcast again.
            nCallingTimesCount = 0;
            msg.what = 10003;
        }
        else if (lStatus == 6)
        {
            msg.what = 10003;
        }
        else if (lStatus == 11)
        {
            msg.what = 10003;
        }
        else if (lStatus == 12)
        {
            msg.what = 10003;
        }
        else if (lStatus == 18)
        {
            msg.what = 10003;
        }
        else if (lStatus == 22)
        {
            // Status 22 clears ClientSession.isEnabled, shows the networkbad toast through
            // mContext and broadcasts what 22, the only case where what equals the status itself.
            ClientSession.isEnabled = false;
            CommonUtils.showToast(mContext.getString(R.string.networkbad));
            FileLogger.warn(TAG, "--- Media Channel Create ERROR ---");
            msg.what = 22;
        }
        else if (lStatus == 491)
        {
            // Statuses 491 and 492 get their own codes, 10005 and 10006, instead of the shared
            // 10003.
            msg.what = 10005;
        }
        else if (lStatus == 492)
        {
            msg.what = 10006;
        }
        
        if (msg.what != -1)
        {
            CommonUtils.broadcastMessage(msg);
        }
    }
    
    /**
     * Forwards the result code to iuci.onCodeReceived; in the log line the code follows the method
     * name with no separator.
     */
    static void java_FireDoChgMyPassWord(int lResultCode)
    {
        FileLogger.debug(TAG, "java_FireDoChgMyPassWord" + lResultCode);
        if (iuci != null)
        {
            iuci.onCodeReceived(lResultCode);
        }
    }
    
    /**
     * Returns -1 for a null or empty name; otherwise File.length(), which gives 0 for a path that
     * does not exist or cannot be read, so 0 and -1 come from different cases.
     */
    static long java_FireFIndFileSize(String lpFileName)
    {
        long lnFileSize = -1;
        if (!TextUtils.isEmpty(lpFileName))
        {
            File cFile = new File(lpFileName);
            lnFileSize = cFile.length();
        }
        return lnFileSize;
    }
    
    /**
     * Only logs; the loss type, count and percentage are not read.
     */
    static void java_FireLostPacketNotify(int lType, int lCount, float lPercent)
    {
        FileLogger.debug(TAG, "java_FireLostPacketNotify");
    }
    
    static void java_FireReportMultiCallError(int lType)
    {
        FileLogger.debug(TAG, "java_FireReportMultiCallError");
    }
    
    static void java_FireCallOver()
    {
        FileLogger.debug(TAG, "java_FireCallOver");
    }
    
    /**
     * Forwards the result code and the query result object together to iuci.onPublicServiceResult.
     */
    static void java_FireQueryPubSrvResult(int lResultCode,
        FireQueryPubSrvResultPara pFireQueryPubSrvResult)
    {
        FileLogger.debug(TAG, "java_FireQueryPubSrvResult");
        if (iuci != null)
        {
            iuci.onPublicServiceResult(lResultCode, pFireQueryPubSrvResult);
        }
    }
    
    /**
     * The chat-room handlers that follow only log; their room URIs, result codes and remarks are
     * not read.
     */
    static void java_FireIMSCreateChatRoomResult(String lpChatRoomURI, int lResultCode,
        String lpChatterURI, String lpRemark)
    {
        FileLogger.debug(TAG, "java_FireIMSCreateChatRoomResult");
    }
    
    static void java_FireIMSInvitedToChatRoom(String lpChatRoomURI, String lpChatterURI,
        String lpInviteRemark)
    {
        FileLogger.debug(TAG, "java_FireIMSInvitedToChatRoom");
    }
    
    static void java_FireIMSJoinChatRoomResult(int lResultCode, String lpChatRoomURI,
        String lpMsg)
    {
        FileLogger.debug(TAG, "java_FireIMSJoinChatRoomResult");
    }
    
    static void java_FireIMSLeaveChatRoom(String lpChatRoomURI)
    {
        FileLogger.debug(TAG, "java_FireIMSLeaveChatRoom");
    }
    
    static void java_FireIMSGotChatRoomUserInfo(FireConInfoPara pConInfo,
        FireChatRoomUserInfoPara[] ppChatRoomUserInfo)
    {
        FileLogger.debug(TAG, "java_FireIMSGotChatRoomUserInfo");
    }
    
    /**
     * Forwards the group attributes to iuci.onAttributesChanged; the black-list count and array
     * are not passed on.
     */
    static void java_FireIMSGotOnePublicGroup(String lpGroupURI, String lpMainGroupURI,
        int lGroupType, FireAttributeTypePara pAttributeType, int lEntryCount,
        EntryTypeArray[] pEntryTypeArray, int lBlackList, BlackListArray[] pBlackListArray)
    {
        FileLogger.debug(TAG, "java_FireIMSGotOnePublicGroup");
        if (iuci != null)
        {
            iuci.onAttributesChanged(lpGroupURI,
                lpMainGroupURI,
                lGroupType,
                pAttributeType,
                lEntryCount,
                pEntryTypeArray);
        }
    }
    
    /**
     * The file-transfer handlers that follow only log; file names, data and progress values are
     * not read.
     */
    static void java_FireIMSRecvFileTransReq(String lpFileName, String lpIDCode, int lFileSize,
        String lpChatterURI, String lpInviteRemark)
    {
        FileLogger.debug(TAG, "java_FireIMSRecvFileTransReq");
    }
    
    static void java_FireIMSRecvFile(String lpChatterURI, byte[] lpData, int lDataSize,
        String lpData1, String lpDownFilePath, int lFileID, int lRemain, byte[] lpReason)
    {
        FileLogger.debug(TAG, "java_FireIMSRecvFile");
    }
    
    static void java_FireIMSFileTransRate(String lpFileName, int iFileId, int lRate)
    {
        FileLogger.debug(TAG, "java_FireIMSFileTransRate");
    }
    
    static void java_FireIMSSenderCancelSend(int lADDRType, String lpChatterURI)
    {
        FileLogger.debug(TAG, "java_FireIMSSenderCancelSend");
    }
    
    static void java_FireIMSReceiverCancelReceive(int lADDRType, String lpChatterURI)
    {
        FileLogger.debug(TAG, "java_FireIMSReceiverCancelReceive");
    }
    
    static void java_FireIMSAttachMessageArrived(String lpChatterURI, String lpSubject,
        String lpDataType, String lpContentEncoding, String lpLocation, String lpData)
    {
        FileLogger.debug(TAG, "java_FireIMSAttachMessageArrived");
    }
    
    static void java_FireIMSGotDeptAddrListResult(int lUserType, int lPersonIndex,
        int lResultCode, Object pString)
    {
        FileLogger.debug(TAG, "java_FireIMSGotDeptAddrListResult");
    }
    
    static void java_FireIMSSearchAddrListResult(int lUserType, int lPersonIndex,
        FireEmployeInfoPara pEmployeInfo)
    {
        FileLogger.debug(TAG, "java_FireIMSSearchAddrListResult");
    }
    
    static void java_FireIMSLoadAddrListResult(int lUserType, int lPersonIndex, int counts,
        PersonListInfoList[] pListInfoList)
    {
        FileLogger.debug(TAG, "java_FireIMSLoadAddrListResult");
    }
    
    /**
     * Forwards to onGroupHistory; lListIndex is not passed on.
     */
    static void java_FireIMSGotGroupHistoryMsgList(int lUserType, int lListIndex,
        int lHistoryCount, String lpGroupURI, FireGroupHistoryMsgPara[] pGroupHistoryMsg)
    {
        FileLogger.debug(TAG, "java_FireIMSGotGroupHistoryMsgList");
        if (iuci != null)
        {
            iuci.onGroupHistory(lUserType,
                lHistoryCount,
                lpGroupURI,
                pGroupHistoryMsg);
        }
    }
    
    /**
     * Reports a display-name change for the current user: the member address is built from
     * ClientSession.currentUser, which must be non-null whenever iuci is set.
     * java_FireIMSDispUICmdResult type 16 uses the same onMessageReceived callback with the member
     * taken from the event.
     */
    static void java_FireIMSChangeDPNameInPuGroupResult(int iResult, String pGroupURI,
        String pDisplayName)
    {
        FileLogger.debug(TAG,
            "java_FireIMSChangeDPNameInPuGroupResult, iResult: " + iResult + "pGroupURI: "
                + pGroupURI + "pDisplayName: " + pDisplayName);
        if (iuci != null)
        {
            iuci.onMessageReceived(pGroupURI,
                CommonUtils.buildSipAddress(ClientSession.currentUser.getUserId()),
                pDisplayName,
                iResult);
        }
    }
    
    /**
     * Passes the count and array as given to onPsEvents; iSipMsgType is not read.
     */
    static void java_FireIMSBatchPsEvent(int iCount, int iSipMsgType,
        FireIMSPsEventPara[] pPsEventPara)
    {
        FileLogger.debug(TAG, "java_FireIMSBatchPsEvent");
        if (iuci != null)
        {
            iuci.onPsEvents(iCount, pPsEventPara);
        }
    }
    
    static void java_FireIMSGotOnePrivateList(String lpListName, int lResultCode,
        String[] pUserURIs)
    {
        FileLogger.debug(TAG, "java_FireIMSGotOnePrivateList");
    }
    
    /**
     * Message type 1 is delivered as runs of consecutive elements with the same sender, and type
     * 39 as one onPairChanged call per element; other types, or a null iuci, drop the batch.
     * Grouping walks the array length, not iListNum.
     */
    static void java_FireIMSGotMsgList(int iMsgType, int iListNum,
        FireIMSGotMsgList[] pServerTimeList)
    {
        FileLogger.debug(TAG, "java_FireIMSGotMsgList, iMsgType = " + iMsgType + ", iListNum = "
            + iListNum);
        if (iuci != null)
        {
            switch (iMsgType)
            {
                case 1:
                {
                    // messages are delivered in runs grouped by sender
                    ArrayList<FireIMSGotMsgList> messageList = new ArrayList<FireIMSGotMsgList>();
                    // Reads the first element before the loop, so an empty array is skipped
                    // first; a null cSender on that first element throws inside the loop on the
                    // equals call.
                    if (pServerTimeList.length == 0)
                    {
                        break;
                    }
                    String lcSender = pServerTimeList[0].cSender;
                    // Trace: senders A, A, B, A yield three onListResult calls with [A, A], [B]
                    // and [A]; non-adjacent elements from one sender are not merged.
                    for (int i = 0; i < pServerTimeList.length; i++)
                    {
                        if (!lcSender.equals(pServerTimeList[i].cSender))
                        {
                            iuci.onListResult(messageList.size(), messageList);
                            // The same ArrayList is cleared and reused after each callback, so a
                            // listener that keeps the list past onListResult sees it emptied and
                            // refilled; it must copy the elements it needs.
                            messageList.clear();
                            lcSender = pServerTimeList[i].cSender;
                        }
                        messageList.add(pServerTimeList[i]);
                    }
                    
                    // Flushes the last run, which the loop never reports because no sender change
                    // follows it.
                    if (messageList.size() > 0)
                    {
                        iuci.onListResult(messageList.size(), messageList);
                    }
                    break;
                }
                // Each element's sender and body are forwarded on their own; no grouping happens
                // for this type.
                case 39:
                    for (int i = 0; i < pServerTimeList.length; i++)
                    {
                        iuci.onPairChanged(pServerTimeList[i].cSender,
                            pServerTimeList[i].pBody);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * User info goes to the login listener ulci, not to iuci.
     */
    static void java_FireIMSGotUserInfo(FireIMSGotUserInfoPara pUserInfo)
    {
        FileLogger.debug(TAG, "java_FireIMSGotUserInfo");
        if (ulci != null)
        {
            ulci.onUserInfoReceived(pUserInfo);
        }
    }
    
    /**
     * Forwards the result code to iuci.onStatusChanged.
     */
    static void java_FireIMSSetUserInfoResult(int lResultCode)
    {
        FileLogger.debug(TAG, "java_FireIMSSetUserInfoResult");
        if (iuci != null)
        {
            iuci.onStatusChanged(lResultCode);
        }
    }
    
    /**
     * Presence-rule and watcher handlers that follow only log.
     */
    static void java_FireIMSSetPresenceRulesResult(String lpRuleSet, int lResultCode)
    {
        FileLogger.debug(TAG, "java_FireIMSSetPresenceRulesResult");
    }
    
    static void java_FireIMSGotMyPresenceRule(int iUserType, int iItemIndex,
        String lpMyPresenceRules)
    {
        FileLogger.debug(TAG, "java_FireIMSGotMyPresenceRule");
    }
    
    static void java_FireIMSWatcherSubscribeMe(String pRequestURI, String pMessage,
        String pAliasName, String pWatcherURI)
    {
        FileLogger.debug(TAG, "java_FireIMSWatcherSubscribeMe");
    }
    
    static void java_FireIMSPGroupListPresenceArrived(String lpCreatorURI,
        String lpPresenceList, String lpPresenceSet, String lpListURI)
    {
        FileLogger.debug(TAG, "java_FireIMSPGroupListPresenceArrived");
    }
    
    /**
     * Forwards only when the presence set or the list URI is non-empty; when both are empty
     * nothing is logged or sent. lPresenceInfo and lResultCode are not read.
     */
    static void java_FireIMSListPresenceArrived(String lpListType, String lpPresenceSet,
        String lpListURI, String lPresenceInfo, int lResultCode)
    {
        if (!TextUtils.isEmpty(lpPresenceSet) || !TextUtils.isEmpty(lpListURI))
        {
            FileLogger.debug(TAG,
                "java_FireIMSListPresenceArrived, " + lpPresenceSet + ", " + lpListURI);
            if (iuci != null)
            {
                iuci.onTripleChanged(lpListType, lpPresenceSet, lpListURI);
            }
        }
    }
    
    static void java_FireIMSGotOneWatcher(String lUserURI, String lUserDPName)
    {
        FileLogger.debug(TAG, "java_FireIMSGotOneWatcher");
    }
    
    /**
     * pPsEvent is dereferenced for logging before any check, so it must be non-null; only event
     * type 0 reaches onPsEvent.
     */
    static void java_FireIMSPsEvent(int lEventType, FireIMSPsEventPara pPsEvent)
    {
        FileLogger.debug(TAG, "java_FireIMSPsEvent: " + pPsEvent.cURI + ", " + pPsEvent.cNote
            + ", " + pPsEvent.CTerminalType);
        if (lEventType == 0)
        {
            if (iuci != null)
            {
                iuci.onPsEvent(pPsEvent);
            }
        }
    }
    
    static void java_FireIMSRuleSetEvent(int lEventType, FireIMSRuleSetEventPara pRuleSetEvent)
    {
        FileLogger.debug(TAG, "java_FireIMSRuleSetEvent");
    }
    
    /**
     * Both the list URI and the user info must be non-null; otherwise nothing is logged or
     * forwarded.
     */
    static void java_FireIMSGotOneListInfo(FireIMSGotUserInfoPara pUserInfo, int iListType,
        String pListURI)
    {
        if (pListURI != null && pUserInfo != null)
        {
            FileLogger.debug(TAG, "java_FireIMSGotOneListInfo, " + pListURI + ", "
                + pUserInfo.cOfficeAddr);
            if (iuci != null)
            {
                iuci.onUserInfoWithStatus(pListURI, pUserInfo, iListType);
            }
        }
    }
    
    /**
     * Single-message counterpart of java_FireIMSGotMsgList: type 1 goes to onTripleChanged with
     * message, sender and body, type 39 to onPairChanged; lpMsgDTime is not passed on.
     */
    static void java_FireIMSMessageArrived(int iMsgType, String lpMsg, String lpSenderURI,
        String lpMsgBody, String lpMsgDTime)
    {
        FileLogger.debug(TAG, "java_FireIMSMessageArrived");
        if (iuci != null)
        {
            switch (iMsgType)
            {
                case 1:
                    iuci.onTripleChanged(lpMsg, lpSenderURI, lpMsgBody);
                    break;
                case 39:
                    iuci.onPairChanged(lpSenderURI, lpMsgBody);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * pSendMsgResult must be non-null because nType is logged first. nType is cast to int before
     * the switch: 1 goes to onSendMessageResult, 39 to onSendResultAck, 42 to onSendFailed, and
     * any other type is only logged.
     */
    static void java_FireIMSSendMessageResult(FireSendMessageResultPara pSendMsgResult)
    {
        FileLogger.debug(TAG, "java_FireIMSSendMessageResult, " + pSendMsgResult.nType);
        if (iuci != null)
        {
            switch ((int)pSendMsgResult.nType)
            {
                case 1:
                    iuci.onSendMessageResult(pSendMsgResult);
                    break;
                case 39:
                    iuci.onSendResultAck(pSendMsgResult);
                    break;
                case 42:
                    iuci.onSendFailed(pSendMsgResult);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * The phone, email and URI search results all reach the same onMessageWithSubject callback
     * with the locate code second, so the listener cannot tell from the arguments which search
     * produced a result.
     */
    static void java_FireIMSSearchUserByPhoneResult(String pSupplierAddr, String pMobileLocateCode,
        String pNationCode, int iResultCode, String pCallLId, int iPresenseStatus)
    {
        FileLogger.debug(TAG, "java_FireIMSSearchUserByPhoneResult");
        if (iuci != null)
        {
            iuci.onMessageWithSubject(pSupplierAddr,
                pMobileLocateCode,
                pNationCode,
                iResultCode,
                pCallLId,
                iPresenseStatus);
        }
    }
    
    static void java_FireIMSSearchUserByEmailResult(String pSupplierAddr, String pMailLocateCode,
        String pNationCode, int iResultCode, String pCallLId, int iPresenseStatus)
    {
        FileLogger.debug(TAG, "java_FireIMSSearchUserByEmailResult");
        if (iuci != null)
        {
            iuci.onMessageWithSubject(pSupplierAddr,
                pMailLocateCode,
                pNationCode,
                iResultCode,
                pCallLId,
                iPresenseStatus);
        }
    }
    
    static void java_FireIMSSearchUserByURIResult(String pSupplierAddr, String pURILocateCode,
        String pNationCode, int iResultCode, String pCallLId, int iPresenseStatus)
    {
        FileLogger.debug(TAG, "java_FireIMSSearchUserByURIResult");
        if (iuci != null)
        {
            iuci.onMessageWithSubject(pSupplierAddr,
                pURILocateCode,
                pNationCode,
                iResultCode,
                pCallLId,
                iPresenseStatus);
        }
    }
    
    /**
     * Forwards the result code, name prefix and result array unchanged to onUserSearchResult.
     */
    static void java_FireIMSSearchUserByDNameResult(int iResultCode, String lpNamePre,
        FireIMSSearchUserByDNamePara[] ppResultList)
    {
        FileLogger.debug(TAG, "java_FireIMSSearchUserByDNameResult");
        if (iuci != null)
        {
            iuci.onUserSearchResult(iResultCode, lpNamePre, ppResultList);
        }
    }
    
    /**
     * Forwards subtype, count and array unchanged to onAddressList.
     */
    static void java_FireIMSGotAddressList(int iSubType, int iListNum,
        FireIMSGotAddressListPara[] pServerTimeList)
    {
        FileLogger.debug(TAG, "java_FireIMSGotAddressList");
        if (iuci != null)
        {
            iuci.onAddressList(iSubType, iListNum, pServerTimeList);
        }
    }
    
    /**
     * Only result code 0 is forwarded to onUserInfo; any other code is only logged.
     */
    static void java_FireIMSGotPersonSubInfo(int iResultCode,
        FireIMSGotUserInfoPara pUserSubInfo)
    {
        FileLogger.debug(TAG, "java_FireIMSGotPersonSubInfo");
        if (iResultCode == 0)
        {
            if (iuci != null)
            {
                iuci.onUserInfo(pUserSubInfo);
            }
        }
    }
    
    /**
     * Only logs; the last-login info is not read.
     */
    static void java_FireIMSGotRegInfoNotify(int lResultCode, FireLastLogInfo pLastLogInfo)
    {
        FileLogger.debug(TAG, "java_FireIMSGotRegInfoNotify");
    }
    
    /**
     * Both the listener and the group info must be non-null for onGroupInfo to be called.
     */
    static void java_FireIMSGotGroupInfo(FireIMSGotGroupInfoPara pGroupInfo)
    {
        FileLogger.debug(TAG, "java_FireIMSGotGroupInfo");
        if (iuci != null && pGroupInfo != null)
        {
            iuci.onGroupInfo(pGroupInfo);
        }
    }
    
    /**
     * Only result code, event type, display name, entry link and role reach onGroupNotice; member,
     * contributor, group URI, notify text and initiator are dropped.
     */
    static void java_FireIMSPublicGroupMemberNotify(int lResultCode, String lpEventType,
        String lpMember, String lpDispName, String lpEntryLink, String lpContributer,
        String lpGroupURI, String lpRoleType, String lpNotify, int lInitiator)
    {
        FileLogger.debug(TAG, "java_FireIMSPublicGroupMemberNotify");
        if (iuci != null)
        {
            iuci.onGroupNotice(lResultCode,
                lpEventType,
                lpDispName,
                lpEntryLink,
                lpRoleType);
        }
    }
    
    static void java_FireIMSSearchOneUserOnlineResult(int lResultCode, String lpMemberURI,
        String lpMember, String lpGroupIdentity, int lPresenceStatus, String lpCallID)
    {
        FileLogger.debug(TAG, "java_FireIMSSearchOneUserOnlineResult");
    }
    
    /**
     * Only results 200 and 202 reach onGroupSearchResult; other codes are only logged.
     */
    static void java_FireIMSSearchGroupInfoResult(int lResultCode, String lpGroupNum,
        String lpXMLMessage, FireIMSSearchGroupInfo pGroupInfo)
    {
        FileLogger.debug(TAG, "java_FireIMSSearchGroupInfoResult");
        if (iuci != null && (lResultCode == 200 || lResultCode == 202))
        {
            iuci.onGroupSearchResult(lpGroupNum, lpXMLMessage, pGroupInfo);
        }
    }
    
    /**
     * Argument order changes here: the remark goes first and the group URI second to onExtraEvent.
     */
    static void java_FireIMSPublicGroupInviteResult(String lpGroupURI, String lpRemark,
        int lReason)
    {
        FileLogger.debug(TAG, "java_FireIMSPublicGroupInviteResult");
        if (iuci != null)
        {
            iuci.onExtraEvent(lpRemark, lpGroupURI, lReason);
        }
    }
    
    /**
     * Forwards only when lReason is 200 or 202 and lResult is 1; for example lReason 202 with
     * lResult 0 is dropped.
     */
    static void java_FireIMSDoPublicGroupInviteResult(int lResult, String lpInviter,
        String lpTargetUser, String lpGroupURI, int lReason)
    {
        FileLogger.debug(TAG, "java_FireIMSDoPublicGroupInviteResult");
        if ((lReason == 200 || lReason == 202) && lResult == 1)
        {
            if (iuci != null)
            {
                iuci.onContactChanged(lpInviter, lpTargetUser);
            }
        }
    }
    
    static void java_FireIMSInvitedToTmpPublicGroup(FireGroupInvitePara pGroupInviteInfo)
    {
        FileLogger.debug(TAG, "java_FireIMSInvitedToTmpPublicGroup");
    }
    
    /**
     * Only logs; the click-to-dial event parameters are not read.
     */
    static void java_FireCtdCallEvent(int iType, FireCtdCallEventPara pCtdCallPara)
    {
        FileLogger.debug(TAG, "java_FireCtdCallEvent");
    }
    
    static void java_FireDispUICmdForEcp2Result(int lResult,
        FireDispUICmdForEcp2ResultPara pImResultForEcp2)
    {
        FileLogger.debug(TAG, "java_FireDispUICmdForEcp2Result");
    }
    
    /**
     * Overload taking an address-list parameter; it only logs. The overload taking
     * FireGroupInvitePara is the one that reaches iuci.
     */
    static void java_FireIMSInvitedToPublicGroup(FireIMSGotAddressListPara pFireCommon)
    {
        FileLogger.debug(TAG, "java_FireIMSInvitedToPublicGroup");
    }
    
    /**
     * Only cause 8 is reported, as onKickedOut; every other cause is logged and dropped.
     */
    static void java_FireAlreadyLogout(int cause)
    {
        FileLogger.debug(TAG, "java_FireAlreadyLogout");
        if (ulci != null)
        {
            if (cause == 8)
            {
                ulci.onKickedOut();
            }
        }
    }
    
    /**
     * The list and RLS member result handlers that follow only log.
     */
    static void java_FireIMSAddListResult(String lpListName, int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSAddListResult");
    }
    
    static void java_FireIMSAddRLSMemberResult(String lpMemberURI, String lpListInfo,
        int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSAddRLSMemberResult");
    }
    
    static void java_FireIMSAssociatedIdentifyArrived(
        FireAssociatedIdentifyPara zIdentifyParam)
    {
        FileLogger.debug(TAG, "java_FireIMSAssociatedIdentifyArrived");
    }
    
    static void java_FireIMSCopyPrivateGroupListResult(String lpListNameS, int nResultCode,
        String lpListNameD, int nResultCodeD)
    {
        FileLogger.debug(TAG, "java_FireIMSCopyPrivateGroupListResult");
    }
    
    /**
     * Only results whose nFromSubject is 2 reach onGroupMemberChanged.
     */
    static void java_FireIMSCreatePublicGroupResult(String lOpGrupURI, String lpRemark,
        int nResult, int nFromSubject)
    {
        FileLogger.debug(TAG, "java_FireIMSCreatePublicGroupResult");
        if (nFromSubject == 2 && iuci != null)
        {
            iuci.onGroupMemberChanged(lOpGrupURI,
                lpRemark,
                nResult);
        }
    }
    
    /**
     * Forwards group URI, member and result code unchanged to onGroupChanged.
     */
    static void java_FireIMSDelFromMyPuGroupResult(String lpGroupURI, String lpMember,
        int nResultCode)
    {
        FileLogger.debug(TAG, "java_FireIMSDelFromMyPuGroupResult");
        if (iuci != null)
        {
            iuci.onGroupChanged(lpGroupURI, lpMember, nResultCode);
        }
    }
    
    static void java_FireIMSDelListResult(String lpListName, int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSDelListResult");
    }
    
    static void java_FireIMSDelPrivateGroupListResult(String lpListName, String lpListURI,
        int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSDelPrivateGroupListResult");
    }
    
    static void java_FireIMSDeletePrivateGroupResult(String lpListUri, int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSDelPrivateGroupListResult");
    }
    
    static void java_FireIMSDeleteRLSMemberResult(String lpMemberName, String lpListInfo,
        int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSDeleteRLSMemberResult");
    }
    
    /**
     * Type 16 reports a group display-name change from zPara.SetGroupInfo; type 21 turns a URI
     * query result into a login outcome or an account broadcast; other types are only logged.
     */
    static void java_FireIMSDispUICmdResult(int nUIType, FireIMSDispUICmdResultPara zPara)
    {
        FileLogger.debug(TAG, String.format("java_FireIMSDispUICmdResult iType[%d]", nUIType));
        if (nUIType == 16)
        {
            if (iuci != null)
            {
                // zPara and its SetGroupInfo are read without a null check, and only when iuci is
                // set.
                String cGroupURI = zPara.SetGroupInfo.cGroupURI;
                String cMemberURI = zPara.SetGroupInfo.cMemberURI;
                String cNewDispName = zPara.SetGroupInfo.cNewDispName;
                int iResultCode = zPara.SetGroupInfo.iResultCode;
                iuci.onMessageReceived(cGroupURI,
                    cMemberURI,
                    cNewDispName,
                    iResultCode);
            }
        }
        else if (nUIType == 21)
        {
            // The query result is null-checked, unlike SetGroupInfo in the type 16 branch.
            if (zPara.QueryURIResultInfo != null)
            {
                switch (zPara.QueryURIResultInfo.iResultCode)
                {
                    // Login codes match java_FireLogonResult: 404 gives 1, 403 gives 2, 408 gives
                    // 3 and anything else but 200 gives 4. Only the 408 case is gated on
                    // ClientSession.userState being 0 here.
                    case 404:
                        if (ulci != null)
                        {
                            ulci.onLoginResult(1);
                        }
                        break;
                    case 403:
                        if (ulci != null)
                        {
                            ulci.onLoginResult(2);
                        }
                        break;
                    case 408:
                        if (ClientSession.userState == 0)
                        {
                            if (ulci != null)
                            {
                                ulci.onLoginResult(3);
                            }
                        }
                        break;
                    // Success broadcasts what 3 with the logged account info, stripped of its SIP
                    // prefix, as obj; no listener is called.
                    case 200:
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj =
                            CommonUtils.stripSipPrefix(zPara.QueryURIResultInfo.cLogAccountInfo);
                        CommonUtils.broadcastMessage(msg);
                        break;
                    default:
                        if (ulci != null)
                        {
                            ulci.onLoginResult(4);
                        }
                        break;
                }
            }
        }
    }
    
    static void java_FireIMSDoGroupJoinReqResult(String lpGroupURI, String lpGroup, String
        cLink, int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSDoGroupJoinReqResult");
    }
    
    static void java_FireIMSGetPublicGroupInfoListFailed(String lpGroupURI, int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSGetPublicGroupInfoListFailed");
    }
    
    /**
     * Forwards a non-null invite to iuci.onGroupInvite.
     */
    static void java_FireIMSInvitedToPublicGroup(FireGroupInvitePara zInvitePara)
    {
        FileLogger.debug(TAG, "java_FireIMSInvitedToPublicGroup");
        if (iuci != null && zInvitePara != null)
        {
            iuci.onGroupInvite(zInvitePara);
        }
    }
    
    /**
     * Forwards group URI, member and result unchanged to onRelationChanged.
     */
    static void java_FireIMSLeavePublicGroupResult(String lOpGroupURI, String lpMember,
        int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSLeavePublicGroupResult");
        if (iuci != null)
        {
            iuci.onRelationChanged(lOpGroupURI,
                lpMember,
                nResult);
        }
    }
    
    static void java_FireIMSModifyOneListDpNameResult(String lpListName,
        String lpNewDspName, int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSModifyOneListDpNameResult");
    }
    
    /**
     * nGroupType is not passed on; the other values go to the four-argument onGroupStatus.
     */
    static void java_FireIMSModifyPublicGroupResult(String lOpGroupURI, int nLmemebrNum,
        String lpGroupName, int nGroupType, int nPermission)
    {
        FileLogger.debug(TAG, "java_FireIMSModifyPublicGroupResult");
        if (iuci != null)
        {
            iuci.onGroupStatus(lOpGroupURI,
                nLmemebrNum,
                lpGroupName,
                nPermission);
        }
    }
    
    /**
     * Forwards the join request object unchanged to onGroupJoinRequest.
     */
    static void java_FireIMSReqJoinMyPublicGroup(FireGroupJoinPara zGroupJoinPara)
    {
        FileLogger.debug(TAG, "java_FireIMSReqJoinMyPublicGroup");
        if (iuci != null)
        {
            iuci.onGroupJoinRequest(zGroupJoinPara);
        }
    }
    
    /**
     * Forwards group URI, XML info and member count unchanged to onGroupStateChanged.
     */
    static void java_FireIMSReqJoinPublicGroupResult(String lpGroupURI, String lXmlInfo,
        int lMemberCount)
    {
        FileLogger.debug(TAG, "java_FireIMSReqJoinPublicGroupResult");
        if (iuci != null)
        {
            iuci.onGroupStateChanged(lpGroupURI, lXmlInfo, lMemberCount);
        }
    }
    
    /**
     * Only the log id and result code reach onFlagChanged; the cookie is dropped.
     */
    static void java_FireIMSReqJoinPublicGroupSendResult(String lpLogId, String lpCookie,
        int nResultCode)
    {
        FileLogger.debug(TAG, "java_FireIMSReqJoinPublicGroupSendResult");
        if (iuci != null)
        {
            iuci.onFlagChanged(lpLogId,
                nResultCode);
        }
    }
    
    /**
     * Forwards result, queue and group array unchanged to onPublicGroupList.
     */
    static void java_FireIMSSearchPuGroupResult(int nResult, String lpQueue,
        FirePublicGroupExplorerPara[] zPublicGroup)
    {
        FileLogger.debug(TAG, "java_FireIMSSearchPuGroupResult");
        if (iuci != null)
        {
            iuci.onPublicGroupList(nResult,
                lpQueue,
                zPublicGroup);
        }
    }
    
    static void java_FireIMSSearchPublicGroupFailed(String lpLogId)
    {
        FileLogger.debug(TAG, "java_FireIMSSearchPublicGroupFailed");
    }
    
    /**
     * Forwards log id, message id and message unchanged to onTripleNotice.
     */
    static void java_FireIMSSendMessageReport(String lpLogId, String iMsgId, String iMsg)
    {
        FileLogger.debug(TAG, "java_FireIMSSendMessageReport");
        if (iuci != null)
        {
            iuci.onTripleNotice(lpLogId, iMsgId, iMsg);
        }
    }
    
    /**
     * Dispatches conference events by lType; only lType 1 and 13 act, the rest are logged. lType 1
     * reads pConfEvent.fireConfControlEvent without a null check and then switches again on its
     * iType.
     */
    static void java_FireIMSConfEvent(int lType, int lCount, FireIMSConfEventPara pConfEvent)
    {
        String info = String.format(Locale.getDefault(),
            "OcxEventCallBack.FireIMSConfEvent lType[%d]",
            lType);
        FileLogger.debug(TAG, info);
        switch (lType)
        {
            case 1:
            {
                int iType = pConfEvent.fireConfControlEvent.iType;
                int iResult = pConfEvent.fireConfControlEvent.iResult;
                String typeInfo = String.format(Locale.getDefault(),
                    "java_FireIMSConfEvent iType[%d]",
                    iType);
                FileLogger.debug(TAG, typeInfo);
                switch (iType)
                {
                    case 1:
                    {
                        // Success broadcasts 20200 with the control event itself as obj. Failures
                        // 402, 503, 486, 488 and 491 also broadcast 20200 but with the sipring
                        // text as obj, so a 20200 receiver must check the type of obj; any other
                        // failure is broadcast with what left at its default.
                        if (iResult == 200)
                        {
                            Message msg = Message.obtain();
                            msg.obj = pConfEvent.fireConfControlEvent;
                            msg.what = 20200;
                            CommonUtils.broadcastMessage(msg);
                            FileLogger.debug(TAG, "OCX:create the conf success");
                        }
                        else
                        {
                            String text = mContext.getString(R.string.sipring);
                            Message msg = Message.obtain();
                            msg.obj = text;
                            if (iResult == 402 || iResult == 503 || iResult == 486
                                || iResult == 488 || iResult == 491)
                            {
                                msg.what = 20200;
                            }
                            CommonUtils.broadcastMessage(msg);
                        }
                        break;
                    }
                    // Results 484, 486 and 202 map to 20206, 20207 and 20202; any other result
                    // still broadcasts the sipring text with what at its default.
                    case 2:
                    {
                        String text = mContext.getString(R.string.sipring);
                        Message msg = Message.obtain();
                        msg.obj = text;
                        if (iResult == 484)
                        {
                            msg.what = 20206;
                        }
                        else if (iResult == 486)
                        {
                            msg.what = 20207;
                        }
                        else if (iResult == 202)
                        {
                            msg.what = 20202;
                        }
                        CommonUtils.broadcastMessage(msg);
                        break;
                    }
                    // Conference type 0 is reported as Audio and every other value as Video,
                    // passed with the conference URI to onStringPairNotice.
                    case 4:
                    {
                        String confURI = pConfEvent.fireConfControlEvent.cConfURI;
                        String confType;
                        if (pConfEvent.fireConfControlEvent.iConfType == 0)
                        {
                            confType = "Audio";
                        }
                        else
                        {
                            confType = "Video";
                        }
                        FileLogger.debug(TAG, "--- conferenceURI = " + confURI
                            + ", conferenceType = " + confType + " ---");
                        if (iuci != null)
                        {
                            iuci.onStringPairNotice(confURI, confType);
                        }
                        break;
                    }
                    // Results 202, 404 and 403 map to 20203, 20205 and 20204; obj is always the
                    // sipring text whatever the result.
                    case 5:
                    {
                        String text = mContext.getString(R.string.sipring);
                        Message msg = Message.obtain();
                        msg.obj = text;
                        if (iResult == 202)
                        {
                            msg.what = 20203;
                        }
                        else if (iResult == 404)
                        {
                            msg.what = 20205;
                        }
                        else if (iResult == 403)
                        {
                            msg.what = 20204;
                        }
                        CommonUtils.broadcastMessage(msg);
                        FileLogger.debug(TAG, "OCX:create the conf success");
                        break;
                    }
                    // Broadcasts 20100 with no obj or arg set.
                    case 6:
                    {
                        FileLogger.debug(TAG, "OCX:notify delete me!");
                        Message msg = Message.obtain();
                        msg.what = 20100;
                        CommonUtils.broadcastMessage(msg);
                        break;
                    }
                    // Order, end and modify-order notices are only logged, on success where a
                    // result is checked.
                    case 8:
                        if (iResult == 200)
                        {
                            FileLogger.debug(TAG, "OCX:order success");
                        }
                        break;
                    case 11:
                        FileLogger.debug(TAG, "OCX:current conference is end!");
                        break;
                    case 16:
                        if (iResult == 200)
                        {
                            FileLogger.debug(TAG, "OCX:modify order conf  success");
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 7:
                FileLogger.error(TAG, "--- ccci == null ---");
                break;
            case 11:
                FileLogger.debug(TAG, "OCX:get server time success");
                break;
            // The query result array may be null; each entry with a non-empty URI triggers command
            // 20 through OcxNative.jni_bIMSDispUICmdMethod.
            case 13:
                if (pConfEvent.fireQueryConfResutStructEvent != null)
                {
                    // hang up every conference returned by the query
                    for (FireQueryConfResutStructEvent confResult : pConfEvent.fireQueryConfResutStructEvent)
                    {
                        String confURI = confResult.cConfURI;
                        if (!TextUtils.isEmpty(confURI))
                        {
                            IMSDispUICmdMethodPara cmdPara = new IMSDispUICmdMethodPara();
                            cmdPara.HttpHangUpConfParam = new HTTP_HANGUP_CONF_EVENT_PARAM();
                            cmdPara.HttpHangUpConfParam.cConfURI = confURI;
                            // The server field is "1_" followed by the URI characters at indexes 7
                            // to 9, so each non-empty URI must be at least 10 characters long or
                            // substring throws StringIndexOutOfBoundsException.
                            cmdPara.HttpHangUpConfParam.cServer = "1_" + confURI.substring(7, 10);
                            OcxNative.jni_bIMSDispUICmdMethod(20, cmdPara);
                        }
                    }
                }
                break;
            case 14:
                FileLogger.debug(TAG, "OCX:cancel order conf success");
                break;
            case 15:
                FileLogger.debug(TAG, "OCX:order conf time is up!!!");
                break;
            default:
                break;
        }
    }
    
    /**
     * Passes a fixed 200 to onGroupStatus, the same call java_FireIMSDeletePublicGroupResult makes
     * with its real result, so being removed looks to the listener like a successful deletion of
     * the group.
     */
    static void java_FireIMSDeleteMeInPublicGroup(String lpGroupURI)
    {
        FileLogger.debug(TAG, "java_FireIMSDeleteMeInPublicGroup");
        if (iuci != null)
        {
            iuci.onGroupStatus(lpGroupURI, 200);
        }
    }
    
    static void java_FireIMSDeletePublicGroupResult(String lpGroupURI, int nResult)
    {
        FileLogger.debug(TAG, "java_FireIMSDeletePublicGroupResult");
        if (iuci != null)
        {
            iuci.onGroupStatus(lpGroupURI, nResult);
        }
    }
    
    /**
     * Only results 200 and 202 forward the list URI to onNotice; the name, display name, count and
     * remark are not passed on.
     */
    static void java_FireIMSGotOneRLS(int lResultCode, String lpListURI, String lpListName,
        String lpDisplayName, int lCount, String lpRemark)
    {
        FileLogger.debug(TAG, "java_FireIMSGotOneRLS, " + lpListURI);
        if ((lResultCode == 200 || lResultCode == 202) && iuci != null)
        {
            iuci.onNotice(lpListURI);
        }
    }
    
    /**
     * Shows a toast for a failed invite instead of calling a listener. The group id is the group
     * URI stripped of its SIP prefix and looked up in the contact manager; nothing is shown on 200
     * or 202, or when the group is not known locally.
     */
    static void java_FireIMSInviteToMyPuGroupSendResult(String lpLogId, String lpInvitee,
        String lpGroupURI, int lResultCode)
    {
        FileLogger.debug(TAG, "java_FireIMSInviteToMyPuGroupSendResult: " + lResultCode);
        Context context = UCSApplication.getInstance();
        String groupId = CommonUtils.stripSipPrefix(lpGroupURI);
        GroupInfo groupInfo =
            UCSApplication.getInstance().getSdkCore().getContactManager().getGroup(groupId);
        if (groupInfo != null && lResultCode != 200 && lResultCode != 202)
        {
            // The prefix formats home_invite_base with the invitee and appends the quoted group
            // name; the suffix picks home_invite_friends_notexists for 404, home_invite_max_other
            // for 412, home_invite_max for 414 and home_invite_timeout for any other code, so 500
            // shows the timeout text.
            String prefix =
                String.format(context.getString(R.string.home_invite_base), lpInvitee) + "\""
                    + groupInfo.getGroupName() + "\"";
            if (lResultCode == 404)
            {
                CommonUtils.showToast(prefix
                    + context.getString(R.string.home_invite_friends_notexists));
            }
            else if (lResultCode == 412)
            {
                CommonUtils.showToast(prefix + context.getString(R.string.home_invite_max_other));
            }
            else if (lResultCode == 414)
            {
                CommonUtils.showToast(prefix + context.getString(R.string.home_invite_max));
            }
            else
            {
                CommonUtils.showToast(prefix + context.getString(R.string.home_invite_timeout));
            }
        }
    }
    
    /**
     * Forwards the changed info to onPersonSubInfoChanged; lType is not read.
     */
    static void java_FireIMSPersonSubInfoChanged(int lType,
        FireIMSPersonSubInfoChangedPara pSubInfo)
    {
        FileLogger.debug(TAG, "java_FireIMSPersonSubInfoChanged");
        if (iuci != null)
        {
            iuci.onPersonSubInfoChanged(pSubInfo);
        }
    }
    
    /**
     * Forwards the deleted group URI to onSomeRemoved.
     */
    static void java_FireIMSPublicGroupDeleted(String lpGroupURI)
    {
        FileLogger.debug(TAG, "java_FireIMSPublicGroupDeleted");
        if (iuci != null)
        {
            iuci.onSomeRemoved(lpGroupURI);
        }
    }
    
    /**
     * Only subscription type 1 reaches onStringCount.
     */
    static void java_FireIMSSubResult(int lSubType, String lpURI, int lResultCode)
    {
        FileLogger.debug(TAG, "java_FireIMSSubResult");
        if (lSubType == 1 && iuci != null)
        {
            iuci.onStringCount(lpURI, lResultCode);
        }
    }
    
    /**
     * Reports a login failure only while ClientSession.userState is 0 and the result is neither
     * 200 nor 202; results in any other state are only logged.
     */
    static void java_FireLogonResult(int lResult, int lReason)
    {
        FileLogger.info(TAG, "java_FireLogonResult");
        if (ulci != null && ClientSession.userState == 0 && lResult != 200 && lResult != 202)
        {
            // Trace: result -1 gives 0; result 0 with reason 404 or 2 gives 1; with reason 403 or
            // 1 gives 2; with reason 408 gives 3; anything else, such as result 0 with reason 500
            // or result 486, gives 4.
            if (lResult == -1)
            {
                ulci.onLoginResult(0);
            }
            else if (lResult == 0 && (lReason == 404 || lReason == 2))
            {
                ulci.onLoginResult(1);
            }
            else if (lResult == 0 && (lReason == 403 || lReason == 1))
            {
                ulci.onLoginResult(2);
            }
            else if (lResult == 0 && lReason == 408)
            {
                ulci.onLoginResult(3);
            }
            else
            {
                ulci.onLoginResult(4);
            }
        }
    }
    
    /**
     * Forwards logout success to ulci.onLogoutSuccess.
     */
    static void java_FireLogoutServerSuccess()
    {
        FileLogger.debug(TAG, "java_FireLogoutServerSuccess");
        if (ulci != null)
        {
            ulci.onLogoutSuccess();
        }
    }
    
    /**
     * Only logs; the indication is not read.
     */
    static void java_FireMsgIndicationNotify(FireMsgIndicationPara pMsgIndication)
    {
        FileLogger.debug(TAG, "java_FireMsgIndicationNotify");
    }
    
    /**
     * Only logs; caller, call type and data are not read.
     */
    static void java_FireNewCallWhenBusy2(String lpCaller, int lCallType, String lpData)
    {
        FileLogger.debug(TAG, "java_FireNewCallWhenBusy2");
    }
}
