/*
 * Static bridge from the app to the native IMS layer: each method except registerCallback fills an
 * ocx parameter object or JSON text and makes one OcxNative call. Every method is void and none
 * returns the native call's result. Most user and group IDs pass through
 * CommonUtils.buildSipAddress, but some URIs and search strings go through unchanged, and two
 * methods build "sip:" + ID + ClientSession.groupDomain by hand. Contact requests and replies
 * travel as JSON over jni_bIMSSendMessage, and several methods read ClientSession.currentUser, so
 * it must already be set, as ConnectionManager.onUserInfoReceived does.
 */
package com.talletia.ucs.sdk.ims;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.ocx.FireIMSGetPersonSubInfoPara;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.IMSSearchPublicGroupPara;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.UCSIMSPsMethodPara;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 手机同操作系统之间的接口
 */
public class ImsCommands {
    private static final String logTag = ImsCommands.class.getSimpleName();

    /**
     * 操作系统启动侦听
     */
    public static void startWatcher() {
        OcxNative.jni_bIMSSubWatcher();
    }

    /**
     * 调用该方法，通知操作系统获取对应UI信息
     *
     * @param iMethodType 方法类型
     */
    public static void dispUiCommand(int iMethodType) {
        // Sends only the method type with a null parameter object, unlike setGroupMemberName and
        // getGroupHistory, which use the same native call with a filled IMSDispUICmdMethodPara.
        OcxNative.jni_bIMSDispUICmdMethod(iMethodType, null);
    }

    /**
     * 注册回调接口
     *
     * @param callback 回调instance
     */
    public static void registerCallback(ImEventHandler callback) {
        // Registration goes to OcxEventCallBack rather than to OcxNative.
        OcxEventCallBack.addImUiCallbackInterface(callback);
    }

    /**
     * 调用该方法，创建公共群
     *
     * @param group 群组信息
     */
    public static void createPublicGroup(GroupInfo group) {
        PublicGroupInputParaTemp publicGroupInput = new PublicGroupInputParaTemp();

        // The group ID is converted to a SIP address; duration 0, visibility 3 and lMax 200 are
        // fixed here, while the permit flag comes from the group's need-verify value.
        publicGroupInput.cGroupURI = CommonUtils.buildSipAddress(group.getGroupId());
        publicGroupInput.cGroupName = group.getGroupName();
        publicGroupInput.cSubject = group.getSignature();
        publicGroupInput.lDuration = 0;
        publicGroupInput.lVisibitily = 3;
        publicGroupInput.lNeedPermit = group.getNeedVerify();
        publicGroupInput.lMax = 200;

        OcxNative.jni_bIMSCreateOnePublicGroup(publicGroupInput);
    }

    /**
     * 调用该方法，请求获取群信息
     *
     * @param uri 查询群ID
     */
    public static void searchOneList(String uri) {
        OcxNative.jni_bIMSSearchOneListInfo(CommonUtils.buildSipAddress(uri));
    }

    /**
     * 调用该方法，查询公共群
     *
     * @param searchPublicString 查询字符
     * @param iPage              查询当前页数
     */
    public static void searchPublicGroup(String searchPublicString, int iPage) {
        IMSSearchPublicGroupPara IMSSearchPublicGroupPara = new IMSSearchPublicGroupPara();
        // Search type 1 sends the text unchanged, whereas searchPublicGroupByName uses type 2 and
        // wraps the text with buildSipAddress.
        IMSSearchPublicGroupPara.iSearchType = 1;
        IMSSearchPublicGroupPara.SearchString = searchPublicString;
        IMSSearchPublicGroupPara.iPage = iPage;

        OcxNative.jni_bIMSSearchPublicGroup(IMSSearchPublicGroupPara);
    }

    /**
     * 调用该方法，根据用户ID查询用户基本信息
     *
     * @param searchId  查询用户ID
     * @param lReservel 预留
     */
    public static void searchUserByUri(String searchId, long lReservel) {
        OcxNative.jni_bIMSSearchUserByURI(CommonUtils.buildSipAddress(searchId), lReservel);
    }

    /**
     * 调用该方法，修改在群中的显示名称
     *
     * @param cNewDispName 新的显示名称
     */
    public static void changeDisplayNameInGroup(String groupId, String cNewDispName) {
        OcxNative.jni_IMSChgDpNameInPubGroup(
                CommonUtils.buildSipAddress(groupId), cNewDispName);
    }

    /**
     * 调用该方法，更新群成员名称
     *
     * @param groupId     群ID
     * @param memberId    群成员ID
     * @param newDispName 修改后群成员名称
     */
    public static void setGroupMemberName(String groupId, String memberId, String newDispName) {
        IMSDispUICmdMethodPara IMSDispUICmdMethodPara = new IMSDispUICmdMethodPara();

        // Only the SetGroupInfoMethodPara part is filled, then sent with method type 16; both
        // group and member IDs are converted to SIP addresses.
        IMSDispUICmdMethodPara.SetGroupInfoMethodPara.cGroupURI = CommonUtils.buildSipAddress(groupId);
        IMSDispUICmdMethodPara.SetGroupInfoMethodPara.cMemberURI = CommonUtils.buildSipAddress(memberId);
        IMSDispUICmdMethodPara.SetGroupInfoMethodPara.cNewDispName = newDispName;

        OcxNative.jni_bIMSDispUICmdMethod(16, IMSDispUICmdMethodPara);
    }

    /**
     * 针对成员进行增加列表操作
     *
     * @param rlsUri        群ID
     * @param rlsDispName   群名称
     * @param lstName       列表成员ID
     * @param lstDispName   列表成员名称
     */
    public static void addRlsMember(String rlsUri, String rlsDispName, String lstName, String lstDispName) {
        // rlsUri and both display names pass unchanged; only lstName goes through buildSipAddress.
        OcxNative.jni_bIMSAddRLSMember(rlsUri, rlsDispName, CommonUtils.buildSipAddress(lstName), lstDispName);
    }

    /**
     * 调用该方法，邀请某人加入群
     *
     * @param groupUri           群组
     * @param invitedUri         被邀请人
     * @param groupDispName      群组名称
     * @param senderId           邀请人ID
     * @param szTnContent        邀请内容
     * @param needPermit         验证
     */
    public static void inviteToPublicGroup(String groupUri, String invitedUri,
                                           String groupDispName, String senderId,
                                           String szTnContent, boolean needPermit) {
        // The sender URI is built by hand, e.g. ID "1001" gives "sip:1001" followed by
        // ClientSession.groupDomain; groupUri passes unchanged and only the invitee is converted.
        String senderUri = "sip:" + senderId + ClientSession.groupDomain;
        // needPermit maps true to 1 and false to 2, the same mapping requestJoinPublicGroup uses,
        // whereas setVerifyRequired uses 1 and 0.
        OcxNative.jni_bIMSDoPublicGroupInvite(groupUri, CommonUtils.buildSipAddress(invitedUri),
                groupDispName, needPermit ? 1 : 2, senderUri, szTnContent);
    }

    /**
     * 调用该方法，进行申请加入群操作
     *
     * @param groupUri        群组ID
     * @param requestUri      申请加入群成员ID
     * @param cOwnerURI       群主ID
     * @param szTnContent     申请内容
     * @param needPermit      验证
     */
    public static void requestJoinPublicGroup(String groupUri, String requestUri,
                                              String cOwnerURI, String szTnContent,
                                              boolean needPermit) {
        // groupUri passes unchanged, while the requester and owner IDs are converted.
        OcxNative.jni_bIMSDoPublicGroupJoinReq(groupUri, CommonUtils.buildSipAddress(requestUri),
                needPermit ? 1 : 2, CommonUtils.buildSipAddress(cOwnerURI), szTnContent);
    }

    /**
     * 回复添加好友请求
     *
     * @param sz       发送用户ID
     * @param bApprove 是否同意
     */
    public static void sendAddReply(String sz, boolean bApprove) {
        // The head JSON carries AgreeAdd or DenyAdd and the current user's name, the body carries
        // t ("agree" or "deny") and the requester ID; any exception in the block, such as one from
        // a null currentUser, is caught and dropped, so a failure before the native call sends
        // nothing and is not reported.
        try {
            JSONObject jsonObjectHead = new JSONObject();
            jsonObjectHead.put("message_type", bApprove ? "AgreeAdd" : "DenyAdd");
            jsonObjectHead.put("user_name", ClientSession.currentUser.getUserName());
            JSONObject jsonObjectBody = new JSONObject();
            jsonObjectBody.put("t", bApprove ? "agree" : "deny");
            jsonObjectBody.put("id", sz);
            String szHead = jsonObjectHead.toString();
            // Message type 39 is shared with sendAddContactRequest and sendDelContact; the head
            // goes third, the time slot is empty and the body JSON follows the receiver's SIP
            // address.
            OcxNative.jni_bIMSSendMessage(39, 0, szHead, "",
                    CommonUtils.buildSipAddress(sz), jsonObjectBody.toString(), "szTMSubject", 1, 0);
        } catch (Exception e) {
        }
    }

    public static void setMyPhoto(String photoIndex, byte[] photoData, long lDataLen) {
        // Arguments pass straight through; lDataLen is whatever the caller supplies, not taken
        // from photoData.length.
        OcxNative.jni_bIMSSetMyPhoto(photoIndex, photoData, lDataLen);
    }

    /**
     * Builds a group named szUserName whose member lists start with the current user, followed by
     * each invitee found in the user info manager.
     */
    public static void createGroupWithMembers(List inviteId, String szUserName) {
        ClientSession coreInfo = UCSApplication.getInstance().getSdkCore();
        PublicGroupInputParaTemp publicGroupParam = new PublicGroupInputParaTemp();
        // The count starts as the invitees plus the creator, e.g. 3 invitees give 4, and is
        // reduced below for skipped invitees.
        publicGroupParam.iListNum = inviteId.size() + 1;
        publicGroupParam.lMax = 200;
        publicGroupParam.cGroupName = szUserName;
        publicGroupParam.cSubject = "";
        publicGroupParam.cType = "";
        publicGroupParam.lDuration = 0;
        publicGroupParam.lVisibitily = 3;
        // Unlike createPublicGroup, the permit flag is fixed at 1 here.
        publicGroupParam.lNeedPermit = 1;
        publicGroupParam.cMyDisplayName = ClientSession.currentUser.getUserName();
        // Both arrays are sized for every invitee and trimmed after the loop to the members
        // actually added.
        publicGroupParam.GroupMemberList = new String[inviteId.size() + 1];
        publicGroupParam.GroupMemberDispList = new String[inviteId.size() + 1];
        int index = 0;
        // Slot 0 always holds the creator's SIP address and name.
        publicGroupParam.GroupMemberList[index] = CommonUtils.buildSipAddress(
                ClientSession.currentUser.getUserId());
        publicGroupParam.GroupMemberDispList[index] = ClientSession.currentUser.getUserName();
        index++;
        String member = "";
        Iterator<String> iterator = inviteId.iterator();
        // inviteId is a raw List read through Iterator<String>, so each element must be a String
        // ID or the loop throws ClassCastException.
        while (iterator.hasNext()) {
            member = iterator.next();
            // An invitee missing from the user info manager is skipped without advancing index,
            // e.g. 3 invitees with one unknown end with index 3: the creator and two members.
            UserInfo tmpInfo = coreInfo.getUserInfoManager().getUserInfo(member);
            if (tmpInfo == null) {
                continue;
            } else {
                publicGroupParam.GroupMemberList[index] = CommonUtils.buildSipAddress(member);
                publicGroupParam.GroupMemberDispList[index] = tmpInfo.getUserName();
                index++;
            }
        }

        // iListNum and both arrays are cut to index, so the native call never gets the null slots
        // left by skipped invitees.
        publicGroupParam.iListNum = index;
        publicGroupParam.GroupMemberList = Arrays.copyOf(publicGroupParam.GroupMemberList, index);
        publicGroupParam.GroupMemberDispList = Arrays.copyOf(publicGroupParam.GroupMemberDispList, index);
        OcxNative.jni_bIMSCreateOnePublicGroup(publicGroupParam);
    }

    /**
     * 设置，添加联系人是否需要验证
     *
     * @param need 是否需要验证
     */
    public static void setVerifyRequired(boolean need) {
        // Maps true to 1 and false to 0.
        OcxNative.jni_SetUserIdenVerify(need ? 1 : 0);
    }

    /**
     * 发送扩展资料
     */
    public static void sendPersonalProfile() {
        // The current user's online status goes out as the note and the signature as the mood,
        // with fixed OS and terminal type strings under PS method 0; currentUser must be non-null.
        String status = ClientSession.currentUser.getOnlineStatus();
        String signature = ClientSession.currentUser.getSignature();

        UCSIMSPsMethodPara ucsimsPsMethodPara = new UCSIMSPsMethodPara();
        ucsimsPsMethodPara.cNote = status;
        ucsimsPsMethodPara.cMood = signature;
        ucsimsPsMethodPara.COsType = "android";
        ucsimsPsMethodPara.CTerminalType = "mobile";
        OcxNative.jni_bIMSPsMethod(0, ucsimsPsMethodPara);
    }

    /**
     * 调用该方法，获取指定群的详细信息
     *
     * @param cGroupURI 群ID
     */
    public static void getPublicGroup(String cGroupURI) {
        OcxNative.jni_bIMSGetPublicGroup(CommonUtils.buildSipAddress(cGroupURI));
    }

    /**
     * 调用该方法，根据群名进行查询，返回对应群信息
     *
     * @param SearchString 群名称
     * @param iPage        查询当前页数
     */
    public static void searchPublicGroupByName(String SearchString, int iPage) {
        IMSSearchPublicGroupPara IMSSearchPublicGroupPara = new IMSSearchPublicGroupPara();
        IMSSearchPublicGroupPara.iSearchType = 2;
        // Type 2 wraps the search text with buildSipAddress before sending.
        IMSSearchPublicGroupPara.SearchString = CommonUtils.buildSipAddress(SearchString);
        IMSSearchPublicGroupPara.iPage = iPage;

        OcxNative.jni_bIMSSearchPublicGroup(IMSSearchPublicGroupPara);
    }

    /***
     * 调用该方法，根据用户名进行查询，返回对应用户信息列表
     *
     * @param SearchString 用户名称
     * @param lReserve     预留字段
     */
    public static void searchUserByDName(String SearchString, long lReserve) {
        // The name text passes unchanged, as do the phone and email searches.
        OcxNative.jni_bIMSSearchUserByDName(SearchString, lReserve);
    }

    /**
     * 获取用户扩展资料
     *
     * @param userId    用户ID
     * @param photoIndex 图片指针
     */
    public static void getPersonSubInfo(String userId, String photoIndex) {
        FireIMSGetPersonSubInfoPara IMSGetPersonSubInfoPara = new FireIMSGetPersonSubInfoPara();
        // ConnectionManager calls this when the photo index received at login has no local file;
        // the request mode is 0.
        IMSGetPersonSubInfoPara.cURI = CommonUtils.buildSipAddress(userId);
        IMSGetPersonSubInfoPara.cPhotoIndex = photoIndex;

        OcxNative.jni_bIMSGetPersonSubInfo(0, IMSGetPersonSubInfoPara);
    }

    /**
     * 调用该方法，请求加入群
     *
     * @param publicGroupId   群ID
     * @param myDisplayName   用户名称
     * @param myComment       备注信息
     */
    public static void reqJoinPublicGroup(String publicGroupId, String myDisplayName, String myComment) {
        // Same hand-built "sip:" + ID + groupDomain form as inviteToPublicGroup.
        String targetURI = "sip:" + publicGroupId + ClientSession.groupDomain;

        OcxNative.jni_bIMSReqJoinPublicGroup(targetURI, myDisplayName, myComment);
    }

    /**
     * 调用该方法，发送信息
     *
     * @param messageID       消息ID
     * @param messageTime     消息时间
     * @param receiverId       接收用户ID
     * @param messageContent  消息内容
     */
    public static void sendMessage(String messageID, String messageTime, String receiverId, String messageContent) {
        // Type 1 is a plain message; the content goes in the head slot, the type in the time slot
        // and the message ID last, where the send result hands it back.
        OcxNative.jni_bIMSSendMessage(1, 0, messageContent, messageTime,
                CommonUtils.buildSipAddress(receiverId), messageID, "szTMSubject", 1, 0);
    }

    /**
     * 调用该方法，通知ＩＭＳＤｌｌ设置我的资料
     */
    public static void setUserInfo() {
        // A CloneNotSupportedException is swallowed, in which case no user info is sent.
        try {
            // Works on the clone of the profile received at login, overwriting the editable fields
            // from currentUser; fields not set here, such as cURI and cPhotoIndex, keep the
            // received values, so both ClientSession values must be set first.
            FireIMSGotUserInfoPara userInfo = (FireIMSGotUserInfoPara) ClientSession.userInfoPara.clone();
            userInfo.cOtherAddr = ClientSession.currentUser.getSignature();
            userInfo.cName = ClientSession.currentUser.getUserName();
            // Gender round-trips: onUserInfoReceived stores Gender.fromString(cSex).getCode(), and
            // this turns the code back into a name.
            userInfo.cSex = Gender.fromCode(ClientSession.currentUser.getGender()).getName();
            userInfo.cBirthday = ClientSession.currentUser.getBirthday();
            userInfo.cCity = ClientSession.currentUser.getCity();
            userInfo.cMobileTel = ClientSession.currentUser.getMobile();
            userInfo.cEmailAddr = ClientSession.currentUser.getEmail();
            // The status text ("mobile" after login) goes out in cOfficeAddr, while the signature
            // goes back in cOtherAddr, the field it was read from.
            userInfo.cOfficeAddr = ClientSession.currentUser.getStatusText();
            OcxNative.jni_bIMSSetUserInfo(userInfo);
        } catch (CloneNotSupportedException e) {
        }

    }

    /**
     * 搜索群信息
     *
     * @param szTn 群ID
     */
    public static void searchGroupInfo(String szTn) {
        // The text passes unchanged, unlike getPublicGroup and searchOneList.
        OcxNative.jni_IMSSearchGroupInfo(szTn);
    }

    /**
     * 发送状态消息
     *
     * @param desUserId 消息接收人ID
     * @param nState    用户状态
     */
    public static void sendTypedMessage(String desUserId, int nState) {
        // Type 42 sends an empty head, the current time in milliseconds as the message ID, and
        // nState both in the body's t field and as the last argument; exceptions are dropped.
        try {
            JSONObject jsonObjectBody = new JSONObject();
            jsonObjectBody.put("id", desUserId);
            jsonObjectBody.put("t", nState);
            String szHead = "";
            String messageId = String.valueOf(System.currentTimeMillis());
            OcxNative.jni_bIMSSendMessage(42, 0, szHead, messageId,
                    CommonUtils.buildSipAddress(desUserId), jsonObjectBody.toString(), "szTMSubject", 1, nState);
        } catch (Exception e) {
        }
    }

    /**
     * 根据手机号搜索用户信息
     *
     * @param searchNum 手机号
     * @param lReservel 预留字段
     */
    public static void searchUserByPhone(String searchNum, long lReservel) {
        OcxNative.jni_bIMSSearchUserByPhone(searchNum, lReservel);
    }

    /**
     * 添加联系人
     *
     * @param szContId 用户ID
     * @param szTn        添加联系人信息
     */
    public static void sendAddContactRequest(String szContId, String szTn) {
        try {
            // The head adds verify_info carrying szTn next to the user name, with message_type
            // AddCont; the body's t is "add".
            JSONObject jsonObjectHead = new JSONObject();
            jsonObjectHead.put("user_name", ClientSession.currentUser.getUserName());
            jsonObjectHead.put("verify_info", szTn);
            jsonObjectHead.put("message_type", "AddCont");
            JSONObject jsonObjectBody = new JSONObject();
            jsonObjectBody.put("t", "add");
            jsonObjectBody.put("id", szContId);
            String szHead = jsonObjectHead.toString();
            OcxNative.jni_bIMSSendMessage(39, 0, szHead, "",
                    CommonUtils.buildSipAddress(szContId), jsonObjectBody.toString(), "szTMSubject", 1, 0);
        } catch (Exception e) {
        }
    }

    /**
     * 调用该方法，邀请某人加入群
     *
     * @param groupId      群组
     * @param groupName    群组名称
     * @param SendInviteId 邀请人
     */
    public static void inviteSomeoneToMyGroup(String groupId, String groupName, String SendInviteId) {
        // Both group and invitee IDs are converted; the group name passes unchanged.
        OcxNative.jni_bIMSInviteSomeoneToMyPublicGroup(CommonUtils.buildSipAddress(groupId),
                groupName, CommonUtils.buildSipAddress(SendInviteId));
    }

    /**
     * 解除订阅所有
     */
    public static void unsubscribeAll() {
        OcxNative.jni_bIMSAllUnSubscribe();
    }

    /**
     * 获取群组历史记录
     *
     * @param groupId 群ID
     */
    public static void getGroupHistory(String groupId) {
        IMSDispUICmdMethodPara IMSDispUICmdMethodPara = new IMSDispUICmdMethodPara();
        // History method type 1 with the group's SIP address, sent as UI command 11;
        // UserRefreshTask reaches this through GroupHistoryRunnable with contact IDs.
        IMSDispUICmdMethodPara.GroupHistoryMsgPara.iMethodType = 1;
        IMSDispUICmdMethodPara.GroupHistoryMsgPara.cURI = CommonUtils.buildSipAddress(groupId);

        OcxNative.jni_bIMSDispUICmdMethod(11, IMSDispUICmdMethodPara);
    }

    /**
     * 根据EMAIL搜索用户信息
     *
     * @param searchEmail Email
     * @param lReservel     预留
     */
    public static void searchUserByEmail(String searchEmail, long lReservel) {
        OcxNative.jni_bIMSSearchUserByEmail(searchEmail, lReservel);
    }

    /**
     * 调用该方法，离开群
     *
     * @param groupId  查询群组
     * @param userId 离开成员ID
     */
    public static void leavePublicGroup(String groupId, String userId) {
        // The native call takes the user ID first and unconverted, then the group as a SIP
        // address, the reverse of the parameter order.
        OcxNative.jni_bIMSLeavePublicGroup(userId, CommonUtils.buildSipAddress(groupId));
    }

    /**
     * 删除联系人请求
     *
     * @param sz 联系人ID
     */
    public static void sendDelContact(String sz) {
        try {
            JSONObject jsonObjectHead = new JSONObject();
            // Unlike the add request and reply, the head carries only message_type DelCont,
            // without the user name.
            jsonObjectHead.put("message_type", "DelCont");
            JSONObject jsonObjectBody = new JSONObject();
            jsonObjectBody.put("t", "del");
            jsonObjectBody.put("id", sz);
            String szHead = jsonObjectHead.toString();
            OcxNative.jni_bIMSSendMessage(39, 0, szHead, "",
                    CommonUtils.buildSipAddress(sz), jsonObjectBody.toString(), "szTMSubject", 1, 0);
        } catch (Exception e) {
        }
    }

    /**
     * 调用该方法，删除群成员
     *
     * @param cPublicGroupURI 群ＩＤ
     * @param cMemberURI      群成员ＩＤ
     */
    public static void deleteFromMyGroup(String cPublicGroupURI, String cMemberURI) {
        // Both IDs are converted to SIP addresses.
        OcxNative.jni_bIMSDeleteOneFromMyPublicGroup(
                CommonUtils.buildSipAddress(cPublicGroupURI), CommonUtils.buildSipAddress(cMemberURI));
    }

    /**
     * 调用该方法，删除群信息
     *
     * @param cPublicGroupURI 群ID
     */
    public static void deletePublicGroup(String cPublicGroupURI) {
        OcxNative.jni_bIMSDeleteOnePublicGroup(CommonUtils.buildSipAddress(cPublicGroupURI));
    }

    /**
     * 调用该方法，删除列表ＲＬＳ成员
     *
     * @param cRLSURI    列表ＩＤ
     * @param cMemberURI 列表成员ＩＤ
     */
    public static void deleteRlsMember(String cRLSURI, String cMemberURI) {
        // cRLSURI passes unchanged, like rlsUri in addRlsMember; only the member ID is converted.
        OcxNative.jni_bIMSDeleteRLSMember(cRLSURI, CommonUtils.buildSipAddress(cMemberURI));
    }

    /**
     * 订阅联系人列表
     *
     * @param user_url   列表地址(String)
     */
    public static void subscribeOneList(String user_url) {
        // Public state 1 and interval 3 are fixed for every subscription.
        long lPublicState = 1;
        long lInterval = 3;
        OcxNative.jni_bIMSSubscribeOneList(lPublicState, CommonUtils.buildSipAddress(user_url), lInterval);
    }

    /**
     * 取消订阅
     *
     * @param sPublicGroupURI 好友地址(String)
     */
    public static void unsubscribe(String sPublicGroupURI) {
        OcxNative.jni_bIMSUnSubscribe(CommonUtils.buildSipAddress(sPublicGroupURI));
    }

    /**
     * 订阅RLS列表
     *
     * @param cRLSURI RLSURL
     */
    public static void subscribeOneRls(String cRLSURI) {
        // The RLS URI passes unchanged.
        OcxNative.jni_bIMSSubscribeOneRLS(cRLSURI);
    }


    public static void changePassword(String password) {
        // The password text goes to the native call as given.
        OcxNative.jni_IMSChgMyPassWord(password);
    }
}
