package com.talletia.ucs.sdk.ims;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireGroupInvitePara;
import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSGotAddressListPara;
import com.talletia.ucs.ocx.FireIMSGotGroupInfoPara;
import com.talletia.ucs.ocx.FireIMSGotMsgList;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPersonSubInfoChangedPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FireIMSSearchUserByDNamePara;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireSendMessageResultPara;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.ConversationSummary;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VersionInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.call.ConfCallingActivity;
import com.talletia.ucs.ui.call.IncomingCallActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ImEventHandler implements ImCallbackListener {

    private final static String TAG = ImEventHandler.class.getSimpleName();

    private List addrListUris = new ArrayList();

    private List newAddrUris = new ArrayList();

    /**
     * 三方提醒消息是否正在通知
     */
    boolean notifyScheduled = false;

    /**
     * 用于通知通知栏
     */
    private Timer timer = new Timer();

    private String addrListEtag = null;

    private String maxUserEtag;

    private Context context = null;

    ClientSession session = null;

    private UcsDatabase dbManager = null;

    public ImEventHandler() {
        context = UCSApplication.getInstance().getApplicationContext();
        session = UCSApplication.getInstance().getSdkCore();
        dbManager = UCSApplication.getInstance().getSdkHelper();
    }

    /**
     * 三方操作的状态栏显示
     *
     * @param summary
     */
    private void showNotification(ConversationSummary summary) {
        Notification notification = new Notification();
        if (null != summary) {
            notification = session.getRegistrationManager().buildNotification();
            notification.tickerText = summary.buildSummary();
        }
        if (CommonUtils.getUserPreferences().getBoolean(
                "new_msg_notify", true)) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (!notifyScheduled) {
                notifyScheduled = true;
                if (CommonUtils.getUserPreferences().getBoolean(
                        "new_msg_notify_voice", true)) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
                if (CommonUtils.getUserPreferences().getBoolean(
                        "new_msg_notify_shake", true)) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                ManagerResetTask managerReset = new ManagerResetTask(this);
                timer.schedule(managerReset, 2000);
            }
            ClientSession.notificationManager.notify(
                    context.getPackageName(), 0, notification);
        }
    }

    /**
     * 处理删除好友的结果
     *
     * @param userId    用户的id
     * @param retCode   应答吗
     * @param operation 0：自己 1：好友
     */
    private void handleDeleteFriendResult(String userId, int retCode,
                                          int operation) {
        if (null == ClientSession.currentUser) {
            return;
        }

        switch (retCode) {
            case 200:
            case 202:
                UserInfo imUser = session.getUserInfoManager().getUser(userId);
                if (imUser == null) {
                    FileLogger.error(TAG,
                            "dealDelateFriendResult_imUser == null");
                    return;
                }
                if (operation == 1) {
                    CommonUtils.showToast(context.getString(
                            R.string.deleted_by_friend, imUser.getDisplayName()));
                }
                ImsCommands.deleteRlsMember(ClientSession.userId, userId);
                session.getUserInfoManager().removeUser(userId);
                session.getSubscriptionManager().removeConversation(userId);
                dbManager.deleteUserInfo(imUser.getUserId(), imUser.getOwnerId());
                dbManager
                        .deleteNewsInfoByPair(imUser.getOwnerId(), imUser.getUserId());
                break;
            default:
                break;
        }

        Message msg = Message.obtain();
        msg.what = 54;
        msg.arg1 = retCode;
        msg.arg2 = operation;
        msg.obj = userId;
        CommonUtils.broadcastMessage(msg);
    }

    /**
     * 解析消息实体
     */
    private static Message2 parseMessageEntity(String pMsg, String pSender,
                                               String cSended) {
        Message2 msg = new Message2();
        if (TextUtils.isEmpty(pMsg)) {
            msg.setType(0);
            msg.setBody("");
        } else {
            String body = "";
            try {
                JSONObject msgJson = new JSONObject(pMsg);
                if (msgJson.has("content")) {
                    String content = msgJson.getString("content");
                    int index = content.indexOf("</property>");
                    if (index == -1) {
                        if (content.indexOf("</manualscript>") == -1) {
                            body = content;
                        }
                    } else {
                        index += "</property>".length();
                        body = content.substring(index);
                    }
                    // 收到普通的文本消息
                    msg.setType(0);
                    msg.setBody(body);
                } else {
                    // 收到的是文件消息
                    FileInfo fileInfo = new FileInfo();
                    String type = msgJson.getString("file_type");
                    if ("".equals(type)) {
                        msg.setType(3);
                        msg.setBody("");
                        fileInfo.setFileType("");
                        fileInfo.setThumbnail(msgJson.getString("thumbnail"));
                        fileInfo.setDuration(msgJson.getInt("duration"));
                    } else if ("".equals(type)) {
                        msg.setType(2);
                        msg.setBody("");
                        fileInfo.setFileType("");
                        fileInfo.setDuration(msgJson.getInt("duration"));
                    } else {
                        msg.setType(1);
                        msg.setBody("");
                        fileInfo.setFileType(msgJson.getString("file_type"));
                        fileInfo.setThumbnail(msgJson.getString("thumbnail"));
                    }
                    fileInfo.setShareCount(1);
                    fileInfo.setFileId(msgJson.getString("file_id"));
                    fileInfo.setFileSize((long) msgJson.getInt("file_size"));
                    if (msgJson.has("file_url")) {
                        fileInfo.setUrl(msgJson.getString("file_url"));
                    }
                    msg.setFileId(fileInfo.getFileId());
                    msg.setFileInfo(fileInfo);
                }
            } catch (JSONException e) {
                FileLogger.error(TAG, e.getMessage());
                int index = pMsg.indexOf("</property>");
                if (index == -1) {
                    if (pMsg.indexOf("</manualscript>") == -1) {
                        body = pMsg;
                    }
                } else {
                    index += "</property>".length();
                    body = pMsg.substring(index);
                }
                msg.setType(0);
                msg.setBody(body);
            }
        }
        msg.setTime(new Date(cSended).getTime());
        msg.setReadStatus(2);
        msg.setOwnerId(ClientSession.currentUser.getUserId());
        msg.setSender(pSender);
        msg.setMsgId(CommonUtils.randomUuid());
        msg.setFlag(1);
        return msg;
    }

    /**
     * 处理添加好友的返回结果
     *
     * @param id         用户id
     * @param fromServer 0：客户端到服务 1：服务端发过来
     */
    private void handleAddListResult(String id, int fromServer) {
        FileLogger.debug(TAG, "dealAddListResult");

        if (null == ClientSession.currentUser) {
            return;
        }

        Message broadMsg = Message.obtain();
        broadMsg.what = 53;
        broadMsg.obj = id;
        broadMsg.arg1 = 200;
        broadMsg.arg2 = fromServer;

        boolean flag = session.getUserInfoManager().containsUser(id);
        if (!flag) {
            ImsCommands.addRlsMember(ClientSession.userId, "",
                    id, "");
        } else {
            ImsCommands.searchOneList(id);
            CommonUtils.broadcastMessage(broadMsg);
            return;
        }

        UserInfo imUserInfo = new UserInfo();
        imUserInfo.setUserId(id);
        imUserInfo.setOwnerId(ClientSession.currentUser
                .getUserId());
        imUserInfo.setName(imUserInfo.getUserId());
        imUserInfo.setLastMsgTime(System.currentTimeMillis());

        session.getUserInfoManager().addUser(imUserInfo);
        dbManager.insertUserInfo(imUserInfo.toContentValues());

        Message2 msg = new Message2();
        msg.setMsgId(CommonUtils.randomUuid());
        msg.setOwnerId(ClientSession.currentUser
                .getUserId());
        msg.setSender(id);
        msg.setTime(System.currentTimeMillis());
        msg.setType(0);
        msg.setBody("");
        msg.setReadStatus(2);
        msg.setFlag(1);
        session.getSubscriptionManager().addMessage(msg);
        dbManager.insertMsgRecord(msg.toContentValues());

        ImsCommands.searchOneList(id);

        CommonUtils.broadcastMessage(broadMsg);
    }

    @Override
    public final void onStatusChanged(int statusCode) {
        if (null == ClientSession.currentUser) {
            return;
        }

        Message msg = Message.obtain();
        if (statusCode == 299) {
            msg.what = 22;
        } else if (statusCode == 400
                || statusCode == 503) {
            msg.arg1 = statusCode;
            msg.what = 24;
        } else if (statusCode == 200 || statusCode == 202) {
            ClientSession.userInfoPara.cOtherAddr = ClientSession.currentUser.getOtherAddr();
            ClientSession.userInfoPara.cName = ClientSession.currentUser.getName();
            ClientSession.userInfoPara.cSex = Gender.fromCode(ClientSession.currentUser.getSex()).getValue();
            ClientSession.userInfoPara.cBirthday = ClientSession.currentUser.getBirthday();
            ClientSession.userInfoPara.cCity = ClientSession.currentUser.getCity();
            ClientSession.userInfoPara.cMobileTel = ClientSession.currentUser.getMobileTel();
            ClientSession.userInfoPara.cEmailAddr = ClientSession.currentUser.getEmailAddr();

            // 保存备份
            LoginInfo loginInfo = CommonUtils.getLastLoginUser();
            loginInfo.setName(ClientSession.currentUser.getName());
            dbManager.updateUserAccount(loginInfo.getAccount(), loginInfo.toContentValues());

            dbManager.updateUserInfo(ClientSession.currentUser.getUserId(), "",
                    ClientSession.currentUser.toContentValues());

            msg.what = 23;
        } else {
            int sex = Gender.fromString(ClientSession.userInfoPara.cSex).getCode();
            // 修改用户信息失败的返回结果
            ClientSession.currentUser.setOtherAddr(ClientSession.userInfoPara.cOtherAddr);
            ClientSession.currentUser.setName(ClientSession.userInfoPara.cName);
            ClientSession.currentUser.setSex(sex);
            ClientSession.currentUser.setBirthday(ClientSession.userInfoPara.cBirthday);
            ClientSession.currentUser.setCity(ClientSession.userInfoPara.cCity);
            ClientSession.currentUser.setMobileTel(ClientSession.userInfoPara.cMobileTel);
            ClientSession.currentUser.setEmailAddr(ClientSession.userInfoPara.cEmailAddr);
            msg.what = 24;
        }
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onGroupHistory(int iReturnCode, int iHistMsgNum, String pGroupURI,
                                     FireGroupHistoryMsgPara[] fireGroupHistoryMsgPara) {
        FileLogger.debug(TAG, "dealGroupHistoryMsg: pGroupURI = " + pGroupURI
                + ", iReturnCode = " + iReturnCode
                + ", iHistMsgNum = " + iHistMsgNum);
        if (null == ClientSession.currentUser) {
            return;
        }
        if (iReturnCode != 200 && iReturnCode != 202) {
            return;
        }
        if (iHistMsgNum <= 0) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        GroupInfo group = session.getContactManager().getGroup(groupId);
        if (group == null) {
            return;
        }
        int isNotify = group.getNotifyFlag();

        ConversationSummary conversationSummary = new ConversationSummary();
        conversationSummary.setId(groupId);
        // 1：当前不在该会话的聊天界面
        int status = 1;
        ComponentName cn = CommonUtils.getTopActivity();
        if (groupId.equals(ClientSession.groupId)
                && cn.getClassName().equals(DialogueActivity.class.getName())) {
            status = 0;
        }
        List msgInfos = new ArrayList();
        int flag = 0;
        dbManager.beginTransaction();
        for (int i = 0; i < fireGroupHistoryMsgPara.length; i++) {
            String sender = CommonUtils
                    .stripSipPrefix(fireGroupHistoryMsgPara[i].cSender);
            Message2 msg = parseMessageEntity(
                    fireGroupHistoryMsgPara[i].pMsg, sender,
                    fireGroupHistoryMsgPara[i].cTime);
            msg.setGroupId(groupId);
            msg.setFlag(status != 0 ? 1 : 2);
            flag += dbManager.insertMsgRecord(msg.toContentValues());
            if (msg.getType() != 0) {
                FileInfo imFileInfo = dbManager
                        .findFileInfo(msg.getFileId());
                if (imFileInfo != null) {
                    if (TextUtils.isEmpty(imFileInfo.getUrl())
                            && !TextUtils.isEmpty(msg.getFileInfo().getUrl())) {
                        imFileInfo.setUrl(msg.getFileInfo().getUrl());
                        imFileInfo.setThumbnail(msg.getFileInfo()
                                .getThumbnail());
                        flag += dbManager.updateFileInfo(
                                msg.getFileId(), imFileInfo.toContentValues());
                    }
                    dbManager.updateFileShareCount(msg.getFileId(),
                            1);
                } else {
                    flag += dbManager.insertFileInfo(msg.getFileInfo()
                            .toContentValues());
                }
            }
            msgInfos.add(msg);
        }
        group.setLastMsgTime(System.currentTimeMillis());
        flag += dbManager.updateGroupInfo(group.getGroupId(), group.getOwnerId(),
                group.toContentValues());

        if (flag == 0) {
            dbManager.setTransactionSuccessful();
        }
        dbManager.endTransaction();

        if (flag == 0) {
            if (status != 0
                    || CommonUtils.isScreenOff()) {
                for (int i = 0; i < msgInfos.size(); i++) {
                    session.getSubscriptionManager().addMessage(
                            (Message2) msgInfos.get(i));
                }

                if (isNotify == 1) {
                    if (cn.getClassName().equals(GuideActivity.class.getName())
                            && !CommonUtils.isScreenOff()) {
                        // 如果在引导中，或者屏幕是显示的情况下，不弹出通知
                        showNotification(null);
                    } else {
                        Message2 lastMessage = (Message2) msgInfos
                                .get(msgInfos.size() - 1);
                        conversationSummary.setCount(msgInfos.size());
                        GroupMember member = dbManager
                                .findGroupMember(groupId,
                                        lastMessage.getSender());
                        if (member != null) {
                            conversationSummary.setTitle(member.getDisplayName());
                        } else {
                            conversationSummary.setTitle(lastMessage.getSender());
                        }
                        conversationSummary.setContent(ConversationSummary.describeMessage(lastMessage));
                        conversationSummary.setTime(lastMessage.getTime());
                        session.getRegistrationManager()
                                .addSummary(conversationSummary);
                        showNotification(conversationSummary);
                    }
                }
            }
            Message msg = Message.obtain();
            msg.what = 35;
            msg.obj = msgInfos;
            msg.getData().putString("uri", groupId);
            CommonUtils.broadcastMessage(msg);
        }
    }

    @Override
    public final void onAddressList(int iResultNum, int iReturncode,
                                    FireIMSGotAddressListPara[] fireIMSGotAddressListPara) {
        FileLogger.debug(TAG, iResultNum + ", iReturncode=" + iReturncode);
        if (null == ClientSession.currentUser) {
            return;
        }

        if (iResultNum < 0 || iReturncode == 304 || iReturncode == 900
                || iReturncode == 800) {
            OcxNative.jni_bIMSSearchRLS();
            OcxNative.jni_bIMSGetPresenceRules();
            ImsCommands.startWatcher();
            return;
        }

        if (iResultNum > 0) {
            if (TextUtils.isEmpty(addrListEtag)) {
                addrListEtag = fireIMSGotAddressListPara[0].cAddrlistEtag;
            }
            for (FireIMSGotAddressListPara addrList : fireIMSGotAddressListPara) {
                String uri = CommonUtils.stripSipPrefix(addrList.pURI);
                addrListUris.add(uri);
                UserInfo imUserInfo = session.getUserInfoManager().getUser(
                        uri);
                if (imUserInfo == null) {
                    imUserInfo = new UserInfo();
                    imUserInfo.setUserId(uri);
                    imUserInfo.setOwnerId(ClientSession.currentUser
                            .getUserId());
                    imUserInfo.setName(addrList.cRealName);
                    if (!TextUtils.isEmpty(addrList.cName)) {
                        imUserInfo.setName(addrList.cName);
                    }
                    newAddrUris.add(uri);
                    session.getUserInfoManager().addUser(
                            imUserInfo);
                }
            }
        } else {
            int flag = 0;
            List remainedUris = new ArrayList();
            for (UserInfo user : (Collection<UserInfo>) session.getUserInfoManager()
                    .getUsers().values()) {
                if (user.getContactStatus() != 1
                        && !addrListUris.contains(user.getUserId())) {
                    remainedUris.add(user.getUserId());
                }
            }
            if (newAddrUris.size() > 0 || remainedUris.size() > 0) {
                dbManager.beginTransaction();
                for (String userId : (List<String>) newAddrUris) {
                    UserInfo imUserInfo = session
                            .getUserInfoManager().getUser(userId);
                    flag += dbManager.insertUserInfo(imUserInfo
                            .toContentValues());
                }
                for (String userId : (List<String>) remainedUris) {
                    UserInfo imUserInfo = session
                            .getUserInfoManager().getUser(userId);
                    session.getUserInfoManager().removeUser(
                            userId);
                    session.getSubscriptionManager().removeConversation(userId);
                    flag += dbManager.deleteUserInfo(imUserInfo.getUserId(),
                            imUserInfo.getOwnerId());
                    flag += dbManager.deleteNewsInfoByPair(imUserInfo.getOwnerId(),
                            imUserInfo.getUserId());
                }
                if (flag == 0) {
                    dbManager.setTransactionSuccessful();
                }
                dbManager.endTransaction();
            }

            if (!TextUtils.isEmpty(addrListEtag)) {
                SharedPreferences.Editor e = CommonUtils.getUserPreferences().edit();
                e.putString("addr_list_etag", addrListEtag);
                e.commit();
            }

            remainedUris.clear();
            newAddrUris.clear();
            addrListUris.clear();
            addrListEtag = null;
            OcxNative.jni_bIMSSearchRLS();
            OcxNative.jni_bIMSGetPresenceRules();
            ImsCommands.startWatcher();
        }
    }

    @Override
    public final void onPublicServiceResult(int iReturnCode,
                                            FireQueryPubSrvResultPara fireQueryPubSrvResultPara) {
        FileLogger.debug(TAG, "dealQueryPublisherIdleState &&iReturnCode="
                + iReturnCode + "" + fireQueryPubSrvResultPara.cPubSrv
                + " pPara.cCmd=" + fireQueryPubSrvResultPara.cCmd
                + " pPara.cCallee=" + fireQueryPubSrvResultPara.cCallee
                + " pPara.cNum=" + fireQueryPubSrvResultPara.cNum);

        Message msg = Message.obtain();
        msg.what = 10020;
        msg.arg1 = iReturnCode;
        if (iReturnCode == 200 || iReturnCode == 202) {
            msg.obj = fireQueryPubSrvResultPara;
        }
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onGroupNotice(int iType, String pGroupURI,
                                    String pMemberURI, String pMemberName, String pMemberType) {
        FileLogger.debug(TAG, "notifyPublicGroupMemberChanged iType=" + iType
                + "  pMemberURI=" + pMemberURI);
        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        String memberId = CommonUtils.stripSipPrefix(pMemberURI);
        GroupMember member = dbManager.findGroupMember(groupId,
                memberId);
        Message broadMsg = Message.obtain();
        Message2 msg = null;
        switch (iType) {
            case 1:
                if (member == null && session.getContactManager().containsGroup(groupId)) {
                    member = new GroupMember();
                    member.setGroupId(groupId);
                    member.setUserId(memberId);
                    member.setDisplayName(pMemberName);
                    member.setMemberType(pMemberType);
                    dbManager.insertGroupMember(member.toContentValues());

                    msg = new Message2();
                    msg.setOwnerId(ClientSession.currentUser.getUserId());
                    msg.setGroupId(groupId);
                    msg.setReadStatus(0);
                    msg.setMsgId(CommonUtils.randomUuid());
                    msg.setTime(System.currentTimeMillis());
                    msg.setBody(pMemberName + context.getString(R.string.join_home));
                    Bundle data = new Bundle();
                    data.putString("msgId", msg.getMsgId());
                    broadMsg.setData(data);
                    dbManager.insertMsgRecord(msg.toContentValues());
                }
                break;
            case 2:
                if (member != null && session.getContactManager().containsGroup(groupId)) {
                    member.setDisplayName(pMemberName);
                    dbManager.updateGroupMember(groupId, memberId, member.toContentValues());
                }
                break;
            case 3:
                if (member != null && session.getContactManager().containsGroup(groupId)) {
                    dbManager.deleteGroupMemberByUser(groupId, memberId);

                    msg = new Message2();
                    msg.setOwnerId(ClientSession.currentUser.getUserId());
                    msg.setGroupId(groupId);
                    msg.setReadStatus(0);
                    msg.setMsgId(CommonUtils.randomUuid());
                    msg.setTime(System.currentTimeMillis());
                    msg.setBody(member.getDisplayName()
                            + context.getString(R.string.home_leave_btn));
                    Bundle data = new Bundle();
                    data.putString("msgId", msg.getMsgId());
                    broadMsg.setData(data);
                    dbManager.insertMsgRecord(msg.toContentValues());
                }
                break;
        }
        // 刷新聊天界面
        broadMsg.what = 63;
        broadMsg.obj = groupId;
        CommonUtils.broadcastMessage(broadMsg);
    }

    @Override
    public final void onSearchUserResult(int iResultNum, String pSearchString,
                                         FireIMSSearchUserByDNamePara[] fireIMSSearchUserPara) {
        FileLogger.debug(TAG, "iResultNum=" + iResultNum + " pSearchString="
                + pSearchString);
        if (null == ClientSession.currentUser) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 52;
        msg.arg1 = iResultNum;
        if (iResultNum > 0 && fireIMSSearchUserPara != null) {
            List list = new ArrayList();
            for (int i = 0; i < fireIMSSearchUserPara.length; i++) {
                UserInfo user = new UserInfo();
                user.setUserId(CommonUtils
                        .stripSipPrefix(fireIMSSearchUserPara[i].pURI));
                user.setName(fireIMSSearchUserPara[i].pDName);
                user.setSex(Gender.fromString(fireIMSSearchUserPara[i].pSex)
                        .getCode());
                user.setCity(fireIMSSearchUserPara[i].pCity);
                list.add(user);
            }
            msg.obj = list;
        }
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onPublicGroupList(int iResultNum, String pSearchString,
                                        FirePublicGroupExplorerPara[] fireIMSGotPublicGroupExplorerPara) {
        FileLogger.debug(TAG, "iResultNum=" + iResultNum + " pSearchString="
                + pSearchString);
        if (null == ClientSession.currentUser) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 62;
        msg.arg1 = iResultNum;
        if (iResultNum > 0) {
            List list = new ArrayList();
            for (int i = 0; i < fireIMSGotPublicGroupExplorerPara.length; i++) {
                FirePublicGroupExplorerPara para = fireIMSGotPublicGroupExplorerPara[i];
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroupId(CommonUtils
                        .stripSipPrefix(para.cGURI));
                groupInfo.setName(para.cGName);
                groupInfo.setCreator(CommonUtils
                        .stripSipPrefix(para.cOwnerURI));
                groupInfo.setSubject(para.cGSubject);
                groupInfo.setIdentifier(para.cIdentifier);
                groupInfo.setNeedPermit(para.iNeedPermit);
                list.add(groupInfo);
            }
            msg.obj = list;
        }
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onListResult(int iListNum, List msgList) {
        FileLogger.debug(TAG, "dealUserHistoryMsg: iListNum = " + iListNum);
        if (null == ClientSession.currentUser) {
            return;
        }
        if (iListNum <= 0) {
            return;
        }

        String sender = CommonUtils
                .stripSipPrefix(((FireIMSGotMsgList) msgList.get(0)).cSender);
        UserInfo user = session.getUserInfoManager().getUser(sender);
        if (user == null) {
            return;
        }
        int isNotify = user.getNotifyFlag();

        ConversationSummary conversationSummary = new ConversationSummary();
        conversationSummary.setId(sender);
        // 1：当前不在该会话的聊天界面
        int status = 1;
        ComponentName cn = CommonUtils.getTopActivity();
        if (sender.equals(ClientSession.groupId)
                && cn.getClassName().equals(DialogueActivity.class.getName())) {
            status = 0;
        }

        List msgInfos = new ArrayList();
        int flag = 0;
        dbManager.beginTransaction();
        for (int i = 0; i < msgList.size(); i++) {
            Message2 msg = parseMessageEntity(
                    ((FireIMSGotMsgList) msgList.get(i)).pBody, sender,
                    ((FireIMSGotMsgList) msgList.get(i)).cSendedTime);
            msg.setFlag(status != 0 ? 1 : 2);
            flag += dbManager.insertMsgRecord(msg.toContentValues());

            if (msg.getType() != 0) {
                FileInfo imFileInfo = dbManager
                        .findFileInfo(msg.getFileId());
                if (imFileInfo != null) {
                    if (TextUtils.isEmpty(imFileInfo.getUrl())
                            && !TextUtils.isEmpty(msg.getFileInfo().getUrl())) {
                        imFileInfo.setUrl(msg.getFileInfo().getUrl());
                        imFileInfo.setThumbnail(msg.getFileInfo().getThumbnail());
                        flag += dbManager.updateFileInfo(msg.getFileId(), imFileInfo.toContentValues());
                    }
                    dbManager.updateFileShareCount(msg.getFileId(), 1);
                } else {
                    flag += dbManager.insertFileInfo(msg.getFileInfo().toContentValues());
                }
            }
            msgInfos.add(msg);
        }
        user.setLastMsgTime(System.currentTimeMillis());
        flag += dbManager.updateUserInfo(user.getUserId(), user.getOwnerId(), user
                .toContentValues());

        if (flag == 0) {
            dbManager.setTransactionSuccessful();
        }
        dbManager.endTransaction();

        if (flag == 0) {
            if (status != 0
                    || CommonUtils.isScreenOff()) {
                for (int i = 0; i < msgInfos.size(); i++) {
                    session.getSubscriptionManager().addMessage(
                            (Message2) msgInfos.get(i));
                }
                if (isNotify == 1) {
                    if (cn.getClassName().equals(GuideActivity.class.getName())
                            && !CommonUtils.isScreenOff()) {
                        // 如果在引导中，或者屏幕是显示的情况下，不弹出通知
                        showNotification(null);
                    } else {
                        Message2 lastMessage = (Message2) msgInfos
                                .get(msgInfos.size() - 1);
                        conversationSummary.setCount(msgInfos.size());
                        conversationSummary.setTitle(user.getDisplayName());
                        conversationSummary.setContent(ConversationSummary
                                .describeMessage(lastMessage));
                        conversationSummary.setTime(lastMessage.getTime());
                        session.getRegistrationManager()
                                .addSummary(conversationSummary);
                        showNotification(conversationSummary);
                    }
                }
            }

            Message msg = Message.obtain();
            msg.what = 36;
            msg.obj = msgInfos;
            msg.getData().putString("uri", sender);
            CommonUtils.broadcastMessage(msg);
        }
    }

    @Override
    public final void onPsEvents(int iResultNum,
                                 FireIMSPsEventPara[] fireIMSPsEventPara) {
        if (null == ClientSession.currentUser) {
            return;
        }

        for (int i = 0; i < iResultNum; i++) {
            String cSipFromURI = fireIMSPsEventPara[i].cSipFromURI;
            String notify_uri = CommonUtils
                    .stripSipPrefix(fireIMSPsEventPara[i].cURI);
            if (!cSipFromURI.equals(ClientSession.userId)) {
                return;
            }

            UserInfo imPerson = session.getUserInfoManager().getUser(
                    notify_uri);
            if (imPerson == null) {
                return;
            }
            imPerson.setSignature(fireIMSPsEventPara[i].cNote);
            imPerson.setTerminalType(fireIMSPsEventPara[i].CTerminalType);
        }

        Message msg = Message.obtain();
        msg.what = 11;
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onGroupInvite(FireGroupInvitePara fireIMSGroupInvitePara) {
        if (null == ClientSession.currentUser) {
            return;
        }

        GroupJoinRequest invite = new GroupJoinRequest();
        invite.setOwnerId(ClientSession.currentUser.getUserId());
        invite.setFromId(CommonUtils
                .stripSipPrefix(fireIMSGroupInvitePara.cGOwnerURI));
        invite.setFromName(fireIMSGroupInvitePara.cGOwnerName);
        invite.setGroupId(CommonUtils.stripSipPrefix(fireIMSGroupInvitePara.cGURI));
        invite.setGroupName(fireIMSGroupInvitePara.cGName);
        invite.setIdentifier(fireIMSGroupInvitePara.cGIdentifier);
        invite.setAction(22);

        invite.setReadStatus(0);
        GroupJoinRequest old = session.getPresenceManager().findRequest(invite);
        if (old == null) {
            int groupRequest = (int) dbManager.insertNewInvite(invite.toContentValues());
            if (groupRequest > 0) {
                invite.setId(groupRequest);
                session.getPresenceManager().addRequest(invite);
            }

            ComponentName cn = CommonUtils.getTopActivity();
            if (!CommonUtils.isScreenOff()
                    && cn.getPackageName().equals(
                    UCSApplication.getInstance().getPackageName())) {
                // 如果在引导中，或者屏幕是显示的情况下，不弹出通知
                showNotification(null);
            } else {
                ConversationSummary conversationSummary = new ConversationSummary();
                conversationSummary.setId("invite_group");
                conversationSummary.setCount(1);
                conversationSummary
                        .setTitle(invite.getGroupId());
                conversationSummary
                        .setContent(context.getString(R.string.notify_invite_join_group));
                conversationSummary.setTime(System.currentTimeMillis());
                session.getRegistrationManager().addSummary(
                        conversationSummary);
                showNotification(conversationSummary);
            }
            Message msg = Message.obtain();
            msg.what = 38;
            msg.obj = invite.getGroupName();
            CommonUtils.broadcastMessage(msg);
        }
    }

    @Override
    public final void onGroupJoinRequest(FireGroupJoinPara fireIMSGroupJoinPara) {
        if (null == ClientSession.currentUser) {
            return;
        }
        GroupJoinRequest apply = new GroupJoinRequest();
        apply.setOwnerId(ClientSession.currentUser.getUserId());
        apply.setFromId(CommonUtils
                .stripSipPrefix(fireIMSGroupJoinPara.cGProposerURI));
        apply.setFromName(fireIMSGroupJoinPara.cGProposerName);
        apply.setGroupId(CommonUtils.stripSipPrefix(fireIMSGroupJoinPara.cGURI));
        apply.setGroupName(fireIMSGroupJoinPara.cGName);
        apply.setIdentifier(fireIMSGroupJoinPara.cGIdentifier);
        apply.setAction(21);

        apply.setReadStatus(0);
        GroupJoinRequest old = session.getPresenceManager().findRequest(apply);
        boolean needNotify = true;
        if (old != null) {
            needNotify = old.getReadStatus() != 0 ? true
                    : false;
            dbManager.deleteNewInvites(old.getId());
            session.getPresenceManager().removeRequest(old.getId());
        }
        int groupRequest = (int) dbManager.insertNewInvite(apply.toContentValues());
        if (groupRequest > 0) {
            apply.setId(groupRequest);
            session.getPresenceManager().addRequest(apply);
        }
        if (needNotify) {
            ComponentName cn = CommonUtils.getTopActivity();
            if (!CommonUtils.isScreenOff()
                    && cn.getPackageName().equals(
                    UCSApplication.getInstance().getPackageName())) {
                // 如果在引导中，或者屏幕是显示的情况下，不弹出通知
                showNotification(null);
            } else {
                ConversationSummary conversationSummary = new ConversationSummary();
                conversationSummary.setId("invite_group");
                conversationSummary.setCount(1);
                conversationSummary
                        .setTitle(apply.getGroupId());
                conversationSummary
                        .setContent(context.getString(R.string.notify_apply_join_group));
                conversationSummary.setTime(System.currentTimeMillis());
                session.getRegistrationManager().addSummary(
                        conversationSummary);
                showNotification(conversationSummary);
            }
        }
        Message msg = Message.obtain();
        msg.what = 38;
        msg.obj = apply.getGroupName();
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onGroupInfo(FireIMSGotGroupInfoPara fireIMSGotGroupInfoPara) {
        if (null == ClientSession.currentUser) {
            return;
        }

        List inserts = new ArrayList();
        List updates = new ArrayList();
        List deletes = new ArrayList();
        List imGroupInfos = new ArrayList();
        for (int i = 0; i < fireIMSGotGroupInfoPara.iNum; i++) {
            String groupName = fireIMSGotGroupInfoPara.FireGroupInfoArray[i].cGroupName;
            if (groupName.equals("Address List")
                    || groupName.equals("Black List")
                    || groupName.equals("White List")) {
                continue;
            }

            if (fireIMSGotGroupInfoPara.FireGroupInfoArray[i].iGroupType == 2) {
                String uri = CommonUtils
                        .stripSipPrefix(fireIMSGotGroupInfoPara.FireGroupInfoArray[i].cGroupURI);
                imGroupInfos.add(uri);
                String etag = fireIMSGotGroupInfoPara.FireGroupInfoArray[i].cEtag;
                GroupInfo imGroupInfo = session.getContactManager()
                        .getGroup(uri);
                if (imGroupInfo == null) {
                    imGroupInfo = new GroupInfo();
                    imGroupInfo.setGroupId(uri);
                    imGroupInfo
                            .setOwnerId(ClientSession.currentUser.getUserId());
                    inserts.add(uri);
                } else {
                    if (!imGroupInfo.getName().equals(
                            fireIMSGotGroupInfoPara.FireGroupInfoArray[i].cGroupName)
                            || (!TextUtils.isEmpty(etag) && !etag
                            .equals(imGroupInfo.getEtag()))) {
                        updates.add(uri);
                    }
                }
                imGroupInfo.setName(fireIMSGotGroupInfoPara.FireGroupInfoArray[i].cGroupName);
                imGroupInfo.setEtag(etag);
                session.getContactManager().putGroup(imGroupInfo);
            }
        }
        for (String contactUri : (Set<String>) session.getContactManager()
                .getGroups().keySet()) {
            if (!imGroupInfos.contains(contactUri)) {
                deletes.add(contactUri);
            }
        }

        if (inserts.size() > 0 || deletes.size() > 0 || updates.size() > 0) {
            int flag = 0;
            dbManager.beginTransaction();
            for (String insert : (List<String>) inserts) {
                GroupInfo imGroupInfo = session.getContactManager()
                        .getGroup(insert);
                flag += dbManager.insertGroupInfo(imGroupInfo.toContentValues());
            }
            for (String delete : (List<String>) deletes) {
                session.getContactManager().removeGroup(delete);
                session.getSubscriptionManager().removeConversation(delete);
                flag += dbManager.deleteGroupInfo(delete,
                        ClientSession.currentUser.getUserId());
                flag += dbManager.deleteShareGroupByPair(ClientSession.currentUser.getUserId(),
                        delete);
            }
            for (String update : (List<String>) updates) {
                GroupInfo imGroupInfo = session.getContactManager()
                        .getGroup(update);
                flag += dbManager.updateGroupInfo(imGroupInfo.getGroupId(), imGroupInfo.getOwnerId(),
                        imGroupInfo.toContentValues());
            }
            if (flag == 0) {
                dbManager.setTransactionSuccessful();
            }
            dbManager.endTransaction();

            if (flag == 0) {
                for (String insert : (List<String>) inserts) {
                    ImsCommands.getPublicGroup(insert);
                }
                for (String update : (List<String>) updates) {
                    ImsCommands.getPublicGroup(update);
                }
            }
        }

        UserRefreshTask userRefreshTask = new UserRefreshTask(this);
        new Timer().schedule(userRefreshTask, 30 * 1000); // 延时30s
    }

    @Override
    public final void onUserInfo(FireIMSGotUserInfoPara imGotVCardPara) {
        if (null == ClientSession.currentUser) {
            return;
        }

        // 处理获取到的头像文件
        byte[] bytes = Base64.decode(imGotVCardPara.cPhotoFile.getBytes(),
                Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return;
        }

        String sipUri = CommonUtils.stripSipPrefix(imGotVCardPara.cURI);

        String path = ClientSession.imageDir
                + ClientSession.currentUser.getUserId()
                + File.separator;
        File td = new File(path);
        if (!td.exists()) {
            td.mkdirs();
        }

        Message msg = Message.obtain();
        msg.obj = sipUri;

        if (ClientSession.currentUser.getUserId().equals(sipUri)) {// 自己的头像
            if (!isWithinDirectory(path, imGotVCardPara.cPhotoIndex)) {
                return;
            }
            msg.what = 21;
            ClientSession.currentUser.setPhotoIndex(imGotVCardPara.cPhotoIndex);
            ClientSession.userInfoPara.cPhotoIndex = imGotVCardPara.cPhotoIndex;

            File ff = new File(path);
            File[] fs = ff.listFiles();
            for (File f : fs) {
                if (f.isFile()) {
                    if (f.getAbsolutePath().endsWith("")
                            || f.getAbsolutePath().endsWith(
                            ".jpg")) {
                        f.delete();
                    }
                }
            }
            CommonUtils.saveBitmap(bitmap, path, imGotVCardPara.cPhotoIndex);
        } else {
            UserInfo user = session.getUserInfoManager().getUser(
                    sipUri);
            if (user == null) {
                user = dbManager.findUserInfo(sipUri, "");
                if (user == null) {
                    return;
                }
            }

            final String dirPath = path
                    + "photo/";

            if (!isWithinDirectory(dirPath, sipUri + ".jpg")
                    || !isWithinDirectory(dirPath, sipUri + "")) {
                return;
            }

            final File icon = new File(dirPath, sipUri + ".jpg");
            if (icon.exists()) icon.delete();

            CommonUtils.saveBitmap(bitmap, dirPath, sipUri + "");

            msg.what = 13;
            user.setPhotoIndex(imGotVCardPara.cPhotoIndex);
            dbManager.updateUserInfo(user.getUserId(), user.getOwnerId(),
                    user.toContentValues());
        }

        session.getSessionTable().put(sipUri,
                new WeakReference<Bitmap>(bitmap));
        CommonUtils.broadcastMessage(msg);
    }

    private static boolean isWithinDirectory(String dirPath, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            String base = new File(dirPath).getCanonicalPath() + File.separator;
            return new File(dirPath, fileName).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void onPersonSubInfoChanged(FireIMSPersonSubInfoChangedPara pPara) {
        if (null == ClientSession.currentUser) {
            return;
        }

        String subUri = CommonUtils.stripSipPrefix(pPara.cURI);
        UserInfo user = session.getUserInfoManager().getUser(subUri);
        if (user == null) {
            return;
        }

        if ("012345678".contains(pPara.cPhotoIndex)) {
            // 新的版本
            if (user.getPhotoIndex().equals(pPara.cPhotoIndex)) {
                return;
            }
            user.setPhotoIndex(pPara.cPhotoIndex);
            session.getSessionTable().remove(subUri);
            dbManager.updateUserInfo(user.getUserId(), user.getOwnerId(),
                    user.toContentValues());
            Message msg = Message.obtain();
            msg.what = 13;
            msg.obj = subUri;
            CommonUtils.broadcastMessage(msg);
        } else {
            // 新的url
            ImsCommands.getPersonSubInfo(subUri, pPara.cPhotoIndex);
        }
    }

    @Override
    public final void onPsEvent(FireIMSPsEventPara fireIMSPsEventPara) {
        if (null == ClientSession.currentUser) {
            return;
        }

        String cSipFromURI = fireIMSPsEventPara.cSipFromURI;
        if (cSipFromURI.equals(ClientSession.userId)) {
            String notify_uri = CommonUtils
                    .stripSipPrefix(fireIMSPsEventPara.cURI);
            UserInfo user = session.getUserInfoManager().getUser(
                    notify_uri);
            if (user == null) {
                return;
            }
            user.setSignature(fireIMSPsEventPara.cNote);
            user.setTerminalType(fireIMSPsEventPara.CTerminalType);

            // 通知界面刷新本地用户签名
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = notify_uri;
            CommonUtils.broadcastMessage(msg);
        }
    }

    @Override
    public final void onSendMessageResult(FireSendMessageResultPara para) {
        Message2 msgInfo = dbManager.findMsgRecord(para.pLocalMsgID);
        ContentValues mValues = new ContentValues();

        Message msg = Message.obtain();
        msg.what = 33;
        msg.obj = para.pLocalMsgID;
        if (msgInfo != null) {
            String sender = CommonUtils
                    .stripSipPrefix(para.pReceiverURI);
            if (para.iResult == 202) {
                FileLogger.debug("msgRes", "pReceiverURI: " + sender + ", iResult: " + para.iResult);
                mValues.put("readStatus", 2);
                msg.arg1 = 0;
            } else {
                mValues.put("readStatus", -1);
                String text = null;
                if (para.iResult == 408) {
                    text = context.getString(R.string.msg_send_error);
                } else {
                    text = context.getString(R.string.msg_send_fail);
                }
                if (msgInfo.getType() == 0) {
                    String body = msgInfo.getBody();
                    if (body.length() > 20) {
                        body = body.substring(0, 20) + "...";
                    }
                    text += "\"" + body + "\"";
                } else if (msgInfo.getType() == 2) {
                    text += "\"" + context.getString(R.string.audio) + "\"";
                } else if (msgInfo.getType() == 1) {
                    text += "\"" + context.getString(R.string.pic) + "\"";
                } else if (msgInfo.getType() == 3) {
                    text += "\"" + context.getString(R.string.video) + "\"";
                }
                CommonUtils.showToast(text);
                msg.arg1 = -1;
            }
            dbManager.updateMsgRecord(para.pLocalMsgID, mValues);
        }
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onNotice(String notice) {
        ClientSession.userId = notice;
        ImsCommands.subscribeOneRls(notice);
    }

    @Override
    public final void onGroupStatus(String pGroupURI, int iResult) {
        FileLogger.debug(TAG, "notifyDeleteFromPublicGroup resultCode="
                + iResult);

        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        GroupInfo group = session.getContactManager().getGroup(groupId);
        String groupName = groupId;
        if (group != null) {
            groupName = group.getName();
        }

        if (iResult == 200 || iResult == 202) {
            session.getContactManager().removeGroup(groupId);
            session.getSubscriptionManager().removeConversation(groupId);
            dbManager.deleteGroupInfo(groupId, ClientSession.currentUser
                    .getUserId());
            dbManager.deleteShareGroupByPair(ClientSession.currentUser
                    .getUserId(), groupId);
        }

        Message broadMsg = Message.obtain();
        broadMsg.what = 65;
        broadMsg.arg1 = iResult;
        broadMsg.obj = groupId;
        CommonUtils.broadcastMessage(broadMsg);

        String text = null;
        if (iResult == 200 || iResult == 202) {
            text = context.getString(R.string.exit_from_home, groupName);
        } else if (iResult == 408) {
            text = context.getString(R.string.exit_home_timeout, groupName);
        } else {
            text = context.getString(R.string.exit_home_failure, groupName);
        }
        CommonUtils.showToast(text);
    }

    @Override
    public final void onGroupModifyResult(String pGroupURI, int method,
                                          String signatureMsg, int iResult) {
        FileLogger.debug(TAG, "dealModifyPublicGroupResult: " + iResult);

        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        if (iResult == 200 || iResult == 202) {
            GroupInfo imGroupInfo = session.getContactManager()
                    .getGroup(groupId);
            if (imGroupInfo == null) {
                return;
            }

            switch (method) {
                case 0:
                    imGroupInfo.setName(signatureMsg == null ? "" : signatureMsg);
                    break;
                case 5:
                    imGroupInfo.setSubject(signatureMsg == null ? "" : signatureMsg);
                    break;
            }
            dbManager.updateGroupInfo(groupId, imGroupInfo.getOwnerId(), imGroupInfo.toContentValues());
        }

        Message broadMsg = Message.obtain();
        broadMsg.what = 63;
        broadMsg.obj = groupId;
        CommonUtils.broadcastMessage(broadMsg);
    }

    @Override
    public final void onUserInfoWithStatus(String pURI,
                                           FireIMSGotUserInfoPara fireIMSGotUserInfoPara, int iReturncode) {
        if (null == ClientSession.currentUser) {
            return;
        }

        if (TextUtils.isEmpty(pURI)) {
            return;
        }

        if (iReturncode != 200 && iReturncode != 304) {
            return;
        }

        String userId = CommonUtils.stripSipPrefix(pURI);
        UserInfo user = session.getUserInfoManager().getUser(userId);
        if (user == null) {
            user = dbManager.findUserInfo(userId, "");
            if (user == null) {
                user = new UserInfo();
                user.setUserId(userId);
                user.setOwnerId("-1");
                dbManager.insertUserInfo(user.toContentValues());
            }
        } else {
            if (TextUtils.isEmpty(this.maxUserEtag)) {
                this.maxUserEtag = CommonUtils.getUserPreferences().getString(
                        "max_user_etag", "0");
            }
            if (!TextUtils.isEmpty(fireIMSGotUserInfoPara.cEtag)
                    && this.maxUserEtag.compareTo(fireIMSGotUserInfoPara.cEtag) < 0) {
                SharedPreferences.Editor e = CommonUtils.getUserPreferences().edit();
                e.putString("max_user_etag",
                        fireIMSGotUserInfoPara.cEtag);
                e.commit();
                this.maxUserEtag = fireIMSGotUserInfoPara.cEtag;
            }
        }

        boolean isChanged = false;
        int sex = Gender.fromString(fireIMSGotUserInfoPara.cSex).getCode();
        isChanged = !fireIMSGotUserInfoPara.cName.equals(user.getName()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cOtherAddr.equals(user.getOtherAddr()) ? true
                : isChanged;
        isChanged = sex != user.getSex() ? true : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cBirthday.equals(user.getBirthday()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cCity.equals(user.getCity()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cMobileTel.equals(user.getMobileTel()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cEmailAddr.equals(user.getEmailAddr()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cOfficeAddr.equals(user.getOfficeAddr())
                ? true
                : isChanged;
        boolean isRefresh = false;
        if (!fireIMSGotUserInfoPara.cPhotoIndex.equals(user.getPhotoIndex())) {
            isRefresh = true;
            ImsCommands.getPersonSubInfo(userId, fireIMSGotUserInfoPara.cPhotoIndex);
        }

        if (isChanged || isRefresh) {
            user.setName(fireIMSGotUserInfoPara.cName);
            user.setOtherAddr(fireIMSGotUserInfoPara.cOtherAddr);
            user.setSex(sex);
            user.setBirthday(fireIMSGotUserInfoPara.cBirthday);
            user.setCity(fireIMSGotUserInfoPara.cCity);
            user.setMobileTel(fireIMSGotUserInfoPara.cMobileTel);
            user.setEmailAddr(fireIMSGotUserInfoPara.cEmailAddr);

            user.setPhotoIndex(fireIMSGotUserInfoPara.cPhotoIndex);
            user.setTerminalType(fireIMSGotUserInfoPara.cOfficeAddr);
            dbManager.updateUserInfo(user.getUserId(), user.getOwnerId(),
                    user.toContentValues());
        }

        if (isRefresh || isChanged) {
            Message msg = Message.obtain();
            msg.what = 12;
            msg.obj = userId;
            CommonUtils.broadcastMessage(msg);
        }
    }

    @Override
    public final void onContactChanged(String pGroupURI, String pGroupName) {
        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        if (session.getContactManager().containsGroup(groupId)) {
            return;
        }
        GroupInfo imGroupInfo = new GroupInfo();
        imGroupInfo.setName(pGroupName);
        imGroupInfo.setGroupId(CommonUtils
                .stripSipPrefix(pGroupURI));
        imGroupInfo.setOwnerId(ClientSession.currentUser.getUserId());
        imGroupInfo.setLastMsgTime(System.currentTimeMillis());
        session.getContactManager().addGroup(imGroupInfo);
        dbManager.insertGroupInfo(imGroupInfo.toContentValues());

        Message2 msg = new Message2();
        msg.setMsgId(CommonUtils.randomUuid());
        msg.setOwnerId(ClientSession.currentUser.getUserId());
        msg.setGroupId(groupId);
        msg.setTime(System.currentTimeMillis());
        msg.setType(0);
        msg.setBody(context.getString(R.string.join_group_success, pGroupName));
        msg.setReadStatus(0);
        msg.setFlag(1);
        session.getSubscriptionManager().addMessage(msg);
        dbManager.insertMsgRecord(msg.toContentValues());

        ImsCommands.getPublicGroup(groupId);

        Message broadmsg = Message.obtain();
        broadmsg.what = 60;
        broadmsg.obj = groupId;
        broadmsg.arg1 = 200;
        CommonUtils.broadcastMessage(broadmsg);
    }

    @Override
    public final void onGroupMemberChanged(String groupName, String pGroupURI,
                                           int iResult) {
        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        Message broadmsg = Message.obtain();
        broadmsg.what = 61;
        broadmsg.obj = groupId;
        broadmsg.arg1 = iResult;
        switch (iResult) {
            case 200:
                GroupInfo imGroupInfo = new GroupInfo();
                imGroupInfo.setGroupId(groupId);
                imGroupInfo.setName(groupName);
                imGroupInfo.setOwnerId(ClientSession.currentUser.getUserId());
                imGroupInfo.setCreator(ClientSession.currentUser.getUserId());
                imGroupInfo.setMemberCount(1);
                session.getContactManager().putGroup(imGroupInfo);
                dbManager.insertGroupInfo(imGroupInfo.toContentValues());

                broadmsg.obj = context.getString(R.string.create_home_success,
                        groupName);
                break;
            case 409:
                broadmsg.obj = context.getString(R.string.create_home_num_overtop,
                        groupName);
                break;
            default:
                broadmsg.obj = context.getString(R.string.create_home_failure,
                        groupName);
                break;
        }
        CommonUtils.broadcastMessage(broadmsg);
    }

    @Override
    public final void onAttributesChanged(String groupName, String pGroupURI,
                                          int iMembersNum, FireAttributeTypePara attribute,
                                          int iAttributesNum, EntryTypeArray[] pEntryTypeArray) {
        FileLogger.error(TAG, "dealOnePublicGroup");
        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        GroupInfo imGroupInfo = session.getContactManager().getGroup(
                groupId);
        if (imGroupInfo == null) {
            return;
        }

        boolean flag = false;
        flag = !groupName.equals(imGroupInfo.getName()) ? true : flag;
        flag = iMembersNum != imGroupInfo.getMemberCount() ? true : flag;
        flag = !CommonUtils.stripSipPrefix(attribute.cCreator).equals(
                imGroupInfo.getCreator()) ? true : flag;
        flag = attribute.iNeedPermit != imGroupInfo.getNeedPermit() ? true : flag;
        flag = !attribute.cSubject.equals(imGroupInfo.getSubject()) ? true : flag;
        flag = !attribute.cTopic.equals(imGroupInfo.getTopic()) ? true : flag;
        if (flag) {
            imGroupInfo.setName(groupName);
            imGroupInfo.setMemberCount(iMembersNum);
            imGroupInfo.setCreator(CommonUtils
                    .stripSipPrefix(attribute.cCreator));
            imGroupInfo.setNeedPermit(attribute.iNeedPermit);
            imGroupInfo.setSubject(attribute.cSubject);
            imGroupInfo.setTopic(attribute.cTopic);
            dbManager.updateGroupInfo(groupId, imGroupInfo.getOwnerId(),
                    imGroupInfo.toContentValues());
        }

        FileLogger.debug(TAG, "dealOnePublicGroup groupMember pGroupName="
                + groupName + " List.size=" + pEntryTypeArray.length);

        int countNum = 0;
        dbManager.beginTransaction();
        countNum += dbManager.deleteGroupMember(groupId);
        for (int i = 0; i < iAttributesNum; i++) {
            GroupMember groupMember = new GroupMember();
            groupMember.setGroupId(groupId);
            groupMember
                    .setDisplayName(pEntryTypeArray[i].cDisplayName);
            groupMember.setUserId(CommonUtils
                    .stripSipPrefix(pEntryTypeArray[i].cURI));
            groupMember
                    .setMemberType(pEntryTypeArray[i].cMemberType);
            countNum += dbManager.insertGroupMember(groupMember.toContentValues());

            FileLogger.debug(TAG, "dealOnePublicGroup groupMember groupId="
                    + groupId
                    + " cDisplayName="
                    + pEntryTypeArray[i].cDisplayName
                    + " userID="
                    + pEntryTypeArray[i].cURI
                    + ""
                    + countNum);
        }
        if (countNum == 0) {
            dbManager.setTransactionSuccessful();
        }
        dbManager.endTransaction();

        Message msg = Message.obtain();
        msg.what = 63;
        msg.obj = groupId;
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onGroupSearchResult(String pGroupName, String pGroupURI,
                                          FireIMSSearchGroupInfo fireIMSSearchPublicGroupPara) {
        if (null == ClientSession.currentUser) {
            return;
        }
        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        GroupInfo group = new GroupInfo();
        group.setGroupId(groupId);
        group.setOwnerId("-1");
        group.setName(pGroupName);
        group.setCreator(CommonUtils
                .stripSipPrefix(fireIMSSearchPublicGroupPara.cCreator));
        group.setSubject(fireIMSSearchPublicGroupPara.cSubject);
        group.setTopic(fireIMSSearchPublicGroupPara.cTopic);
        group.setIdentifier(fireIMSSearchPublicGroupPara.cIdentifier);
        dbManager.deleteGroupInfo(groupId, "-1");
        dbManager.insertGroupInfo(group.toContentValues());

        Message msg = Message.obtain();
        msg.what = 63;
        msg.obj = groupId;
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onGroupMessage(String creatorUri, String groupUri,
                                     String statusMessage) {
        if (null == ClientSession.currentUser) {
            return;
        }

        if (creatorUri.equals(ClientSession.userId)) {
            String notify_uri = CommonUtils.stripSipPrefix(groupUri);
            UserInfo user = session.getUserInfoManager().getUser(
                    notify_uri);
            if (user == null) {
                return;
            }
            user.setSignature(statusMessage);

            // 通知界面刷新好友签名
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = notify_uri;
            CommonUtils.broadcastMessage(msg);
        }
    }

    @Override
    public final void onMessageReceived(String pGroupURI, String pUserURI,
                                        String pDispName, int iResult) {
        FileLogger.debug(TAG, "dealModifyUserDpNameResult: " + iResult);
        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        String userId = CommonUtils.stripSipPrefix(pUserURI);

        if (iResult != 200 && iResult != 202) {
            String text = null;
            if (iResult == 408) {
                text = "修改群名片超时";
            } else {
                text = "";
            }
            CommonUtils.showToast(text);
        } else {
            GroupMember groupMember = dbManager
                    .findGroupMember(groupId, userId);
            if (groupMember != null) {
                groupMember.setDisplayName(pDispName);
                dbManager.updateGroupMember(groupId, userId, groupMember.toContentValues());

                Message msg = Message.obtain();
                msg.what = 55;
                msg.obj = groupId;
                msg.getData().putString("userId", userId);
                CommonUtils.broadcastMessage(msg);

                String text = "修改群名片成功";
                CommonUtils.showToast(text);
            }
        }
    }

    @Override
    public final void onMessageWithSubject(String senderURI, String senderName,
                                           String senderMessage, int senderSex, String senderBirthday,
                                           int iResult) {
        FileLogger.debug(TAG, senderURI + "---" + senderName + "---"
                + senderMessage + "---" + senderSex + "---" + senderBirthday
                + "---" + iResult);
        if (null == ClientSession.currentUser) {
            return;
        }

        // 返回查询联系人信息的结果
        Message msg = Message.obtain();
        msg.what = 52;
        msg.arg1 = 0;
        if (!TextUtils.isEmpty(senderURI)) {
            List list = new ArrayList();
            UserInfo user = new UserInfo();
            user.setUserId(CommonUtils
                    .stripSipPrefix(senderURI));
            user.setName(senderName);
            user.setSex(Gender.fromString(senderMessage)
                    .getCode());
            user.setCity(senderBirthday);
            list.add(user);
            msg.arg1 = 1;
            msg.obj = list;
        }
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onSubscribeResult(int iResult) {
        FileLogger.debug(TAG, "dealSetUserVerifyResult: " + iResult);
        if (iResult != 200 && iResult != 202 && iResult != 304) {
            CommonUtils.getUserPreferences().edit().putBoolean("setting_need_verify",
                    "1".equals(ClientSession.userInfoPara.cFaxNum)).commit();
            String text = null;
            if (iResult == 408) {
                text = "";
            } else {
                text = "";
            }
            CommonUtils.showToast(text);
        } else {
            boolean verifyStatus = CommonUtils.getUserPreferences().getBoolean("setting_need_verify", false);
            ClientSession.userInfoPara.cFaxNum = verifyStatus ? "1" : "0";
            CommonUtils.showToast("");
        }

        Message msg = Message.obtain();
        msg.what = 25;
        msg.arg1 = iResult;
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onSendResultAck(FireSendMessageResultPara para) {
        try {
            JSONObject msg = new JSONObject(para.pLocalMsgID);
            String actionStr = msg.getString("");
            String userId = msg.getString("");
            if ("del".equals(actionStr)) {
                handleDeleteFriendResult(userId, (int) para.iResult, 0);
            } else {
                String text = null;
                if ("add".equals(actionStr)) {
                    text = context.getString(R.string.add_friend_callback);
                } else if ("agree".equals(actionStr)) {
                    if (CommonUtils.getUserPreferences().getBoolean("setting_need_verify", false)) {
                        text = context.getString(R.string.agree_add_friend_callback);
                    }

                    if (para.iResult == 200 || para.iResult == 202) {
                        handleAddListResult(userId, 0);
                    }
                } else if ("deny".equals(actionStr) && CommonUtils.getUserPreferences().getBoolean("setting_need_verify", false)) {
                    text = context.getString(R.string.deny_add_friend_callback);
                }

                if (text != null) {
                    if (para.iResult == 200 || para.iResult == 202) {
                        text += context.getString(R.string.success);
                    } else if (para.iResult == 408) {
                        text += context.getString(R.string.time_out);
                    } else {
                        text += context.getString(R.string.failed);
                    }
                    CommonUtils.showToast(text);
                }
            }
        } catch (Exception e) {
            FileLogger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public final void onSomeRemoved(String guri) {
        FileLogger.debug(TAG, "notifyPublicGroupDeleted: " + guri);
        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(guri);
        GroupInfo group = session.getContactManager().getGroup(groupId);
        String groupName = groupId;
        if (group != null) {
            groupName = group.getName();
        }
        session.getContactManager().removeGroup(groupId);
        session.getSubscriptionManager().removeConversation(groupId);

        dbManager.deleteGroupInfo(groupId, ClientSession.currentUser.getUserId());
        dbManager.deleteShareGroupByPair(ClientSession.currentUser.getUserId(), groupId);

        CommonUtils.showToast(context.getString(R.string.quitgroup_msg_tip, groupName));
        Message broadMsg = Message.obtain();
        broadMsg.what = 65;
        broadMsg.arg1 = 200;
        broadMsg.obj = groupId;
        CommonUtils.broadcastMessage(broadMsg);
    }

    @Override
    public final void onFlagChanged(String guri, int iResult) {
        FileLogger.debug(TAG, "pGroupURI=" + guri + "iResult=" + iResult);
        if (null == ClientSession.currentUser) {
            return;
        }

        if (iResult == 200 || iResult == 202) {
            CommonUtils.showToast(context.getString(R.string.join_home_apply_success));
        } else if (iResult == 412) {
            CommonUtils.showToast(context.getString(R.string.join_home_num_overtop));
        } else if (iResult == 408) {
            CommonUtils.showToast(context.getString(R.string.join_home_apply_timeout));
        } else {
            CommonUtils.showToast(context.getString(R.string.join_home_apply_failure));
        }
    }

    @Override
    public final void onPairChanged(String cURI, String pName) {
        try {
            JSONObject json = new JSONObject(pName);
            String type = (String) json.get("message_type");
            String sipUri = CommonUtils.stripSipPrefix(cURI);
            if ("AddCont".equals(type)) {
                String otherName = json.getString("user_name");
                String verifyInfo = json.getString("verify_info");
                FileLogger.debug(TAG, cURI + "---" + otherName + "---" + verifyInfo);
                if (null == ClientSession.currentUser) {
                    return;
                }
                String otherUri = CommonUtils.stripSipPrefix(cURI);
                boolean needVerify = CommonUtils.getUserPreferences().getBoolean("setting_need_verify", false);
                if (needVerify) {
                    GroupJoinRequest apply = new GroupJoinRequest();
                    apply.setOwnerId(ClientSession.currentUser.getUserId());
                    apply.setFromId(otherUri);
                    apply.setFromName(otherName);
                    apply.setVerifyInfo(verifyInfo);
                    apply.setAction(11);

                    apply.setReadStatus(0);
                    GroupJoinRequest old = session.getPresenceManager().findRequest(apply);
                    boolean needNotify = true;
                    if (old != null) {
                        needNotify = (old.getReadStatus() != 0);
                        dbManager.deleteNewInvites(old.getId());
                        session.getPresenceManager().removeRequest(old.getId());
                    }

                    int requestId = (int) dbManager.insertNewInvite(apply.toContentValues());
                    if (requestId > 0) {
                        apply.setId(requestId);
                        session.getPresenceManager().addRequest(apply);
                    }

                    // do notify and broadcast
                    if (needNotify) {
                        ComponentName cn = CommonUtils.getTopActivity();
                        if (!CommonUtils.isScreenOff()
                                && cn.getPackageName().equals(
                                UCSApplication.getInstance().getPackageName())) {
                            // 如果在引导中，或者屏幕是显示的情况下，不弹出通知
                            showNotification(null);
                        } else {
                            ConversationSummary conversationSummary = new ConversationSummary();
                            conversationSummary.setId("invite_uesr");
                            conversationSummary.setCount(1);
                            conversationSummary.setTitle(otherName);
                            conversationSummary.setContent(context.getString(R.string.notify_invite_add_friend));
                            conversationSummary.setTime(System.currentTimeMillis());
                            session.getRegistrationManager().addSummary(conversationSummary);
                            showNotification(conversationSummary);
                        }
                    }

                    Message broadcastMessage = Message.obtain();
                    broadcastMessage.what = 37;
                    CommonUtils.broadcastMessage(broadcastMessage);
                } else {
                    ImsCommands.sendAddReply(otherUri, true);
                }
            } else if ("DelCont".equals(type)) {
                handleDeleteFriendResult(sipUri, 200, 1);
            } else if ("AgreeAdd".equals(type)) {
                String otherName = json.getString("user_name");
                String text = context.getString(R.string.add_friend_feedback_agree, otherName);
                CommonUtils.showToast(text);

                handleAddListResult(sipUri, 1);
            } else if ("DenyAdd".equals(type)) {
                String otherName = json.getString("user_name");
                String text = context.getString(R.string.add_friend_feedback_deny, otherName);
                CommonUtils.showToast(text);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public final void onGroupChanged(String someOneUri, String guri, int iResult) {
        FileLogger.warn(TAG, "[dealDeleteSomeoneFromMyPubGroup] iResultNum="
                + iResult + " pSomeoneURI=" + someOneUri + "pGroupURI=" + guri);
        if (null == ClientSession.currentUser) {
            return;
        }

        String userId = CommonUtils.stripSipPrefix(someOneUri);
        String groupId = CommonUtils.stripSipPrefix(guri);

        Message msg = Message.obtain();
        msg.obj = groupId;
        msg.getData().putString("userId", userId);
        if (iResult == 200 || iResult == 202) {
            dbManager.deleteGroupMemberByUser(groupId, userId);
            msg.what = 66;
        } else {
            msg.what = 67;
        }
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onTripleNotice(String pLocalMessageID, String pResult,
                                     String pReason) {
        FileLogger.debug(TAG, pLocalMessageID + "---" + pResult + "---"
                + pReason);
        Message2 msgInfo = dbManager.findMsgRecord(pLocalMessageID);
        Message msg = Message.obtain();
        msg.what = 33;
        msg.obj = pLocalMessageID;
        msg.arg1 = 0;
        if (!pResult.equals("SUCCESSFUL")) {
            msg.arg1 = -1;
            String msgBody = context.getString(R.string.msg_send_fail);
            if (msgInfo.getType() == 0) {
                String body = msgInfo.getBody();
                if (body.length() > 20) {
                    body = body.substring(0, 20) + "...";
                }
                msgBody += "\"" + body + "\"";
            } else if (msgInfo.getType() == 2) {
                msgBody = String.format(msgBody, "\"" + context.getString(R.string.audio)
                        + "\"");
            } else if (msgInfo.getType() == 1) {
                msgBody = String
                        .format(msgBody, "\""
                                + context.getString(R.string.pic)
                                + "\"");
            } else if (msgInfo.getType() == 3) {
                msgBody = String.format(msgBody, "\""
                        + context.getString(R.string.video)
                        + "\"");
            }
            CommonUtils.showToast(msgBody);
            ContentValues values = new ContentValues();
            values.put("readStatus", -1);
            dbManager.updateMsgRecord(pLocalMessageID, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("readStatus", 2);
            dbManager.updateMsgRecord(pLocalMessageID, values);
        }
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onCodeReceived(int result) {
        Message msgView = Message.obtain();
        msgView.what = 85;
        msgView.arg1 = result;
        CommonUtils.broadcastMessage(msgView);
    }

    @Override
    public final void onSendFailed(FireSendMessageResultPara para) {
        try {
            JSONObject resultJson = new JSONObject(para.pLocalMsgID);
            int callType = resultJson.getInt("");
            String peerId = resultJson.getString("");
            if (para.iResult != 200 && para.iResult != 202) {
                int toast = R.string.toast_call_fail;
                CommonUtils.showToast(context.getString(toast));
            }

            Message msgView = Message.obtain();
            msgView.what = 10021;
            msgView.obj = peerId;
            msgView.arg1 = (int) para.iResult;
            msgView.arg2 = callType;
            CommonUtils.broadcastMessage(msgView);
        } catch (Exception e) {
            FileLogger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public final void onStringCount(String finduser, int iResult) {
        if (null == ClientSession.currentUser) {
            return;
        }
        if (iResult == 6) {
            handleDeleteFriendResult(finduser,
                    200, 0);
        }
    }

    @Override
    public final void onStringPairNotice(String conferenceURI,
                                         String conferenceType) {
        FileLogger.debug(TAG, "conferenceURI = " + conferenceURI
                + ", conferenceType = " + conferenceType);
        Bundle bd = new Bundle();
        bd.putString("conferenceURI", conferenceURI);
        bd.putString("conferenceType", conferenceType);
        bd.putBoolean("isInvated", true);
        if (!ClientSession.isEnabled) {
            FileLogger.debug(TAG, "--- Media Channel Create ERROR ---");
            ClientSession.isSyncing = false;

            VersionInfo info = new VersionInfo();
            info.describe = conferenceURI;
            info.url = conferenceType;
            info.action = 1;
            info.type = 3;
            info.size = 0;
            info.version = CommonUtils
                    .buildSipAddress(ClientSession.currentUser
                            .getUserId());
            info.flag = -1;
            ConfSignaling.recordCall(info);

            ClientSession.isEnabled = true;
            return;
        } else {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    ConfCallingActivity.class.getName());
            intent.putExtras(bd);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public final void onGroupStateChanged(String pGroupURI, String pGroupName,
                                          int iResult) {
        FileLogger.debug(TAG, "pGroupURI=" + pGroupURI + " pGroupName="
                + pGroupName + "iResult=" + iResult);
        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);

        Message broadMsg = Message.obtain();
        broadMsg.what = 60;
        broadMsg.obj = groupId;
        broadMsg.arg1 = 400;
        switch (iResult) {
            case 1:
                broadMsg.arg1 = 200;

                CommonUtils.showToast(context.getString(R.string.req_join_accept, pGroupName));

                GroupInfo group = new GroupInfo();
                group.setGroupId(groupId);
                group.setOwnerId(ClientSession.currentUser.getUserId());
                group.setName(pGroupName);
                group.setLastMsgTime(System.currentTimeMillis());
                session.getContactManager().putGroup(group);
                dbManager.insertGroupInfo(group.toContentValues());

                Message2 msg = new Message2();
                msg.setMsgId(CommonUtils.randomUuid());
                msg.setOwnerId(ClientSession.currentUser.getUserId());
                msg.setGroupId(groupId);
                msg.setTime(System.currentTimeMillis());
                msg.setType(0);
                msg.setBody(context.getString(R.string.join_group_success, pGroupName));
                msg.setReadStatus(0);
                msg.setFlag(1);
                session.getSubscriptionManager().addMessage(msg);
                dbManager.insertMsgRecord(msg.toContentValues());

                ImsCommands.getPublicGroup(groupId);
                break;
            case 2:
                CommonUtils.showToast(context.getString(R.string.req_join_reject, pGroupName));
                break;
            case 3:
                broadMsg.arg1 = 408;
                CommonUtils.showToast(context.getString(R.string.timeout, pGroupName));
                break;
        }
        CommonUtils.broadcastMessage(broadMsg);
    }

    @Override
    public final void onTripleChanged(String cSender, String cReceiver,
                                      String cMessageText) {
        FileLogger.debug(TAG, "dealMessageArrived: " + cSender + "," + cReceiver + ", " + cMessageText);
        if (null == ClientSession.currentUser) {
            return;
        }

        Message broadcastMessage = Message.obtain();
        String sender = CommonUtils.stripSipPrefix(cSender);
        String receiver = CommonUtils.stripSipPrefix(cReceiver);

        Message2 message = parseMessageEntity(cMessageText, receiver, new Date().toGMTString());

        boolean needNotify = false;
        int isNotify = 1;
        ConversationSummary conversationSummary = new ConversationSummary();
        ComponentName cn = CommonUtils.getTopActivity();
        if (session.getContactManager().containsGroup(sender)) {
            GroupInfo group = session.getContactManager().getGroup(
                    sender);
            if (group == null) {
                return;
            }

            isNotify = group.getNotifyFlag();
            message.setGroupId(group.getGroupId());
            conversationSummary.setId(group.getGroupId());
            broadcastMessage.what = 34;
            GroupMember member = dbManager.findGroupMember(sender,
                    receiver);
            if (member != null) {
                receiver = member.getDisplayName();
            }
            broadcastMessage.obj = group.getGroupId();
            if (sender.equals(ClientSession.groupId)
                    && cn.getPackageName().equals(
                    UCSApplication.getInstance().getPackageName())) {
                message.setFlag(2);
                needNotify = false;
            } else {
                needNotify = true;

            }
            // 更新群组信息表,最后消息时间
            group.setLastMsgTime(System.currentTimeMillis());
            dbManager.updateGroupInfo(group.getGroupId(), group.getOwnerId(),
                    group.toContentValues());
        } else {
            UserInfo user = session.getUserInfoManager().getUser(
                    receiver);
            if (user == null) {
                return;
            }
            isNotify = user.getNotifyFlag();
            conversationSummary.setId(user.getUserId());
            String displayName = user.getDisplayName();
            broadcastMessage.what = 32;
            broadcastMessage.obj = receiver;
            if (receiver.equals(ClientSession.groupId)
                    && cn.getClassName().equals(
                    DialogueActivity.class.getName())) {
                message.setFlag(2);
                needNotify = false;
            } else {
                needNotify = true;
            }
            // 更新好友信息表,最后消息时间
            user.setLastMsgTime(System.currentTimeMillis());
            dbManager.updateUserInfo(user.getUserId(), user.getOwnerId(),
                    user.toContentValues());
            receiver = displayName;
        }

        dbManager.insertMsgRecord(message.toContentValues());
        if (message.getType() != 0) {// 音频、图片、视频消息
            FileInfo fileInfo = dbManager.findFileInfo(message
                    .getFileId());
            if (fileInfo != null) {
                if (TextUtils.isEmpty(fileInfo.getUrl())
                        && !TextUtils.isEmpty(message.getFileInfo().getUrl())) {
                    fileInfo.setUrl(message.getFileInfo().getUrl());
                    fileInfo.setThumbnail(message.getFileInfo().getThumbnail());

                    dbManager.updateFileInfo(message.getFileId(), fileInfo.toContentValues());
                }
                dbManager.updateFileShareCount(message.getFileId(), 1);
            } else {
                dbManager.insertFileInfo(message.getFileInfo().toContentValues());
            }
        }
        if (needNotify || CommonUtils.isScreenOff()) {
            session.getSubscriptionManager().addMessage(message);
            if (isNotify == 1) {
                if (cn.getClassName().equals(GuideActivity.class.getName())
                        && !CommonUtils.isScreenOff()) {
                    // 如果在引导中，或者屏幕是显示的情况下，不弹出通知
                    showNotification(null);
                } else {
                    conversationSummary.setCount(1);
                    conversationSummary.setTitle(receiver);
                    conversationSummary.setContent(ConversationSummary.describeMessage(message));
                    conversationSummary.setTime(System.currentTimeMillis());
                    session.getRegistrationManager().addSummary(
                            conversationSummary);
                    showNotification(conversationSummary);
                }
            }

        }
        Bundle data = new Bundle();
        data.putString("messageId", message.getMsgId());
        broadcastMessage.setData(data);
        CommonUtils.broadcastMessage(broadcastMessage);
    }

    @Override
    public final void onOffsetEvent(String callingURI, int callingType) {
        FileLogger.debug(TAG, "callingURI = " + callingURI + ", callingType = "
                + callingType);
        Bundle bundle = new Bundle();
        if (!CommonUtils.isAppInForeground()) {
            bundle.putBoolean("isBackground", true);
        } else {
            bundle.putBoolean("isBackground", false);
        }
        bundle.putString("callingURI", callingURI);
        bundle.putInt("callingType", callingType);

        // 如果当前不允许再启动新的通话,直接返回多忙
        if (!ClientSession.isEnabled) {
            FileLogger.info(TAG, "--- Media Channel Create ERROR ---");
            ProxyLayer.engine().hangup();

            ClientSession.isSyncing = false;
            ClientSession.isEnabled = true;
            return;
        }

        Message msgView = Message.obtain();
        msgView.what = 10001;
        CommonUtils.broadcastMessage(msgView);

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),
                IncomingCallActivity.class.getName());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void onRelationChanged(String guri, String usrURI, int iResult) {
        FileLogger.debug(TAG, "dealLeavePublicGroupResult: " + iResult);
        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(usrURI);
        if (iResult == 200 || iResult == 202) {
            session.getContactManager().removeGroup(groupId);
            session.getSubscriptionManager().removeConversation(groupId);
            dbManager.deleteGroupInfo(groupId,
                    ClientSession.currentUser.getUserId());
            dbManager.deleteShareGroupByPair(ClientSession.currentUser.getUserId(), groupId);
        }

        Message broadMsg = Message.obtain();
        broadMsg.what = 64;
        broadMsg.arg1 = iResult;
        broadMsg.obj = groupId;
        CommonUtils.broadcastMessage(broadMsg);

        String text = null;
        if (iResult == 200 || iResult == 202) {
            text = context.getString(R.string.exit_from_home, guri);
        } else if (iResult == 408) {
            text = context.getString(R.string.exit_home_timeout, guri);
        } else {
            text = context.getString(R.string.exit_home_failure, guri);
        }
        CommonUtils.showToast(text);
    }

    @Override
    public final void onExtraEvent(String usrURI, String guri, int iResult) {
        if (null == ClientSession.currentUser) {
            return;
        }

        String userId = CommonUtils.stripSipPrefix(usrURI);
        String groupId = CommonUtils.stripSipPrefix(guri);

        UserInfo imUser = session.getUserInfoManager().getUser(userId);
        GroupInfo imGroup = session.getContactManager().getGroup(groupId);
        if (imUser == null || imGroup == null) {
            return;
        }

        if ((iResult == 202 || iResult == 200)) {
            GroupMember imGroupMember = new GroupMember();
            imGroupMember.setGroupId(groupId);
            imGroupMember.setUserId(userId);
            imGroupMember.setDisplayName(imUser.getName());
            imGroupMember.setMemberType("member");
            dbManager.insertGroupMember(imGroupMember.toContentValues());
        }
    }
}
