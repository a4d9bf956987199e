/*
 * Implements ImCallbackListener by turning each IM event into changes to the ClientSession
 * managers, rows in UcsDatabase, status-bar notifications, toasts and Android Message broadcasts
 * sent through CommonUtils.broadcastMessage. Many handlers return at once while
 * ClientSession.currentUser is null. Incoming message batches go through parseMessageEntity, are
 * written inside a database transaction that is marked successful only when the summed write
 * results are zero, and are then handed to the subscription manager and showNotification.
 * Address-list sync keeps state across calls: pages build up in addrListUris and newAddrUris until
 * a call with zero results reconciles the cache and the database. showNotification shares
 * notifyScheduled with a timer task so that sound and vibration are throttled.
 */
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
import com.talletia.ucs.sdk.callback.ChatHelper;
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

    /**
     * Ids, with the sip prefix stripped, of every entry received during the current address-list
     * sync, gathered across pages; at the closing call any cached user of a type other than 1 that
     * is missing from this list is deleted. The list is cleared when each sync ends.
     */
    private List addrListUris = new ArrayList();

    /**
     * Ids from the current sync that were not yet in the user cache; these users go into the cache
     * as soon as their page arrives, but are inserted into the database only at the closing call.
     */
    private List newAddrUris = new ArrayList();

    /**
     * 三方提醒消息是否正在通知
     */
    boolean notifyScheduled = false;

    /**
     * 用于通知通知栏
     */
    private Timer timer = new Timer();

    /**
     * Etag of the first page of the current address-list sync; it is set only while empty, so
     * later pages cannot overwrite it. It is saved to the "addr_list_etag" preference at the
     * closing call and then reset to null.
     */
    private String addrListEtag = null;

    /**
     * Highest cEtag seen in onUserInfoWithStatus for cached users; it is loaded on first use from
     * "max_user_etag" (default "0") and compared as a string.
     */
    private String maxUserEtag;

    private Context context = null;

    /**
     * Supplies the user, contact, subscription, presence and registration managers and the bitmap
     * session table that the handlers below read and change.
     */
    ClientSession session = null;

    private UcsDatabase dbManager = null;

    /**
     * Reads context, session and database from the UCSApplication singleton once, so an instance
     * must be created after the application has set up its SDK core and helper; if those objects
     * are replaced later, this instance keeps the ones it read.
     */
    public ImEventHandler() {
        context = UCSApplication.getInstance().getApplicationContext();
        session = UCSApplication.getInstance().getSdkCore();
        dbManager = UCSApplication.getInstance().getSdkHelper();
    }

    /**
     * 通知提醒间隔结束，允许再次响铃/振动
     */
    final void resetManager() {
        // Clearing the flag lets the next showNotification call add sound and vibration again; the
        // ManagerResetTask scheduled in showNotification is handed this instance.
        notifyScheduled = false;
    }

    /**
     * 三方操作的状态栏显示
     *
     * @param summary
     */
    private void showNotification(ConversationSummary summary) {
        // A new notification is built on every call; ticker text is set only when a summary is
        // given, so calls with null (made when the app is already visible) post it without one.
        Notification notification = session.getRegistrationManager().buildNotification();
        if (null != summary) {
            notification.tickerText = summary.getDisplayText();
        }
        // When the "new_msg_notify" preference is off (it defaults to on), nothing is posted and
        // the throttle flag stays as it is.
        if (CommonUtils.getUserPreferences().getBoolean(
                "new_msg_notify", true)) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Throttle: only the first call inside a 2000 ms window may add sound and vibration.
            // For example, messages at 0 s, 0.5 s and 1.5 s give one ring, and the later two
            // update the notification silently. The flag is set before the reset task is scheduled
            // on the shared timer.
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
            // Posting each time with the package name as tag and id 0 makes the platform replace
            // the earlier notification instead of adding another one.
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
        // Serves our own deletions (operation 0, from onSendResultAck and onStringCount) and being
        // deleted by the other side (operation 1, from onPairChanged); does nothing before login.
        if (null == ClientSession.currentUser) {
            return;
        }

        // Only 200 and 202 change local state; any other code goes straight to the broadcast at
        // the end.
        switch (retCode) {
            case 200:
            case 202:
                UserInfo imUser = session.getUserInfoManager().getUserInfo(userId);
                // On a success code for a user that is not cached, the method returns before the
                // broadcast, so listeners are not told in that case.
                if (imUser == null) {
                    FileLogger.error(TAG,
                            "dealDelateFriendResult_imUser == null");
                    return;
                }
                if (operation == 1) {
                    CommonUtils.showToast(context.getString(
                            R.string.deleted_by_friend, imUser.getDisplayName()));
                }
                // Cleanup order: the member is removed from the server-side list first, then the
                // in-memory user and conversation, then the user row and chat rows, keyed by the
                // cached owner id.
                ImsCommands.deleteRlsMember(ClientSession.userId, userId);
                session.getUserInfoManager().removeUser(userId);
                session.getSubscriptionManager().removeConversation(userId);
                dbManager.deleteUserInfo(imUser.getUserId(), imUser.getOwnerId());
                dbManager
                        .deleteChat(imUser.getOwnerId(), imUser.getUserId());
                break;
            default:
                break;
        }

        // Broadcast what=54 carries the result code in arg1, the operation in arg2 and the user id
        // in obj.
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
        // Builds a Message2 from a raw body in one of four ways: an empty body gives empty text,
        // JSON with "content" gives text, other JSON gives a file message, and non-JSON gives text
        // taken from the raw string. It reads ClientSession.currentUser, so callers must first
        // check that it is non-null; each caller does.
        Message2 msg = new Message2();
        if (TextUtils.isEmpty(pMsg)) {
            msg.setMsgType(0);
            msg.setContent("");
        } else {
            String body = "";
            try {
                JSONObject msgJson = new JSONObject(pMsg);
                if (msgJson.has("content")) {
                    String content = msgJson.getString("content");
                    // Everything after the first "</property>" becomes the body, so
                    // "<property>a</property>hi" gives "hi". Without that tag, content that
                    // contains "</manualscript>" gives an empty body; any other content is used
                    // whole.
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
                    msg.setMsgType(0);
                    msg.setContent(body);
                } else {
                    // 收到的是文件消息
                    FileInfo fileInfo = new FileInfo();
                    // With no "content" key the message is treated as a file. A missing file_type,
                    // file_id or file_size, or a missing thumbnail or duration where one is read,
                    // throws JSONException, and the whole body then falls back to the text path in
                    // the catch block.
                    String type = msgJson.getString("file_type");
                    // Type codes: mp4 gives 3 with thumbnail and duration, amr gives 2 with
                    // duration only, and any other file_type gives 1 with thumbnail.
                    // onSendMessageResult and onTripleNotice use the same codes to choose the
                    // audio, picture or video label.
                    if ("mp4".equals(type)) {
                        msg.setMsgType(3);
                        msg.setContent("");
                        fileInfo.setFileType(type);
                        fileInfo.setThumbnail(msgJson.getString("thumbnail"));
                        fileInfo.setDuration(msgJson.getInt("duration"));
                    } else if ("amr".equals(type)) {
                        msg.setMsgType(2);
                        msg.setContent("");
                        fileInfo.setFileType(type);
                        fileInfo.setDuration(msgJson.getInt("duration"));
                    } else {
                        msg.setMsgType(1);
                        msg.setContent("");
                        fileInfo.setFileType(msgJson.getString("file_type"));
                        fileInfo.setThumbnail(msgJson.getString("thumbnail"));
                    }
                    // The share count starts at 1. file_url is optional; when it is missing the
                    // path stays unset, and the file-info merge in the callers can fill it in from
                    // a later message with the same file_id.
                    fileInfo.setShareCount(1);
                    fileInfo.setFileId(msgJson.getString("file_id"));
                    fileInfo.setFileSize((long) msgJson.getInt("file_size"));
                    if (msgJson.has("file_url")) {
                        fileInfo.setFilePath(msgJson.getString("file_url"));
                    }
                    msg.setFileId(fileInfo.getFileId());
                    msg.setFileInfo(fileInfo);
                }
            } catch (JSONException e) {
                // Non-JSON input arrives here and gets the same property/manualscript stripping,
                // applied to the whole raw string.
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
                msg.setMsgType(0);
                msg.setContent(body);
            }
        }
        // cSended goes through the legacy Date(String) parser, so it must be in a format
        // Date.parse accepts; onTripleChanged passes toGMTString output, which that parser reads.
        msg.setSendTime(new Date(cSended).getTime());
        // Defaults are send type 2, read status 1 and a new random id; callers override readStatus
        // and set the group id where they need to.
        msg.setSendType(2);
        msg.setUserId(ClientSession.currentUser.getUserId());
        msg.setSenderId(pSender);
        msg.setMsgId(CommonUtils.randomUuid());
        msg.setReadStatus(1);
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

        // Called with fromServer 0 after our own agree succeeds (onSendResultAck) and with 1 when
        // the other side agreed (onPairChanged); returns before login.
        if (null == ClientSession.currentUser) {
            return;
        }

        // The same what=53 message is sent on both paths below: arg1 fixed at 200, arg2 set to
        // fromServer, obj set to the id.
        Message broadMsg = Message.obtain();
        broadMsg.what = 53;
        broadMsg.obj = id;
        broadMsg.arg1 = 200;
        broadMsg.arg2 = fromServer;

        // A user who is already cached is only refreshed with searchOneList; nothing is added to
        // the server list, the cache or the database.
        boolean flag = session.getUserInfoManager().contains(id);
        if (!flag) {
            ImsCommands.addRlsMember(ClientSession.userId, "",
                    id, "");
        } else {
            ImsCommands.searchOneList(id);
            CommonUtils.broadcastMessage(broadMsg);
            return;
        }

        // A new contact starts as a placeholder whose user name is the same as its id, owned by
        // the current user and stamped with the current time.
        UserInfo imUserInfo = new UserInfo();
        imUserInfo.setUserId(id);
        imUserInfo.setOwnerId(ClientSession.currentUser
                .getUserId());
        imUserInfo.setUserName(imUserInfo.getUserId());
        imUserInfo.setLastRefreshTime(System.currentTimeMillis());

        session.getUserInfoManager().addUser(imUserInfo);
        dbManager.insertUserInfo(imUserInfo.toContentValues());

        // An empty incoming text message from the new contact (send type 2, read status 1) is
        // stored both in the subscription manager and in the message table.
        Message2 msg = new Message2();
        msg.setMsgId(CommonUtils.randomUuid());
        msg.setUserId(ClientSession.currentUser
                .getUserId());
        msg.setSenderId(id);
        msg.setSendTime(System.currentTimeMillis());
        msg.setMsgType(0);
        msg.setContent("");
        msg.setSendType(2);
        msg.setReadStatus(1);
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
        // Result of a profile update. 299 gives what 22. 400 or 503 gives what 24 with the code in
        // arg1. 200/202 gives what 23 after saving. Any other code gives what 24 after the edit is
        // reverted.
        if (statusCode == 299) {
            msg.what = 22;
        } else if (statusCode == 400
                || statusCode == 503) {
            msg.arg1 = statusCode;
            msg.what = 24;
        } else if (statusCode == 200 || statusCode == 202) {
            // On success the edited currentUser is copied into userInfoPara, which so holds the
            // last profile the server accepted; the failure branch below reads from it to undo a
            // rejected edit.
            ClientSession.userInfoPara.cOtherAddr = ClientSession.currentUser.getSignature();
            ClientSession.userInfoPara.cName = ClientSession.currentUser.getUserName();
            ClientSession.userInfoPara.cSex = Gender.fromCode(ClientSession.currentUser.getGender()).getName();
            ClientSession.userInfoPara.cBirthday = ClientSession.currentUser.getBirthday();
            ClientSession.userInfoPara.cCity = ClientSession.currentUser.getCity();
            ClientSession.userInfoPara.cMobileTel = ClientSession.currentUser.getMobile();
            ClientSession.userInfoPara.cEmailAddr = ClientSession.currentUser.getEmail();

            // 保存备份
            LoginInfo loginInfo = CommonUtils.getLastLoginUser();
            // The last-login record gets the new user name and is saved under its account; the
            // profile row is then written with owner id "0".
            loginInfo.setUserName(ClientSession.currentUser.getUserName());
            dbManager.updateUserAccount(loginInfo.getAccount(), loginInfo.toContentValues());

            dbManager.updateUserInfo(ClientSession.currentUser.getUserId(), "0",
                    ClientSession.currentUser.toContentValues());

            msg.what = 23;
        } else {
            // userInfoPara keeps gender as a name and UserInfo keeps it as a code;
            // Gender.fromString and Gender.fromCode convert between them in each direction.
            int sex = Gender.fromString(ClientSession.userInfoPara.cSex).getCode();
            // 修改用户信息失败的返回结果
            ClientSession.currentUser.setSignature(ClientSession.userInfoPara.cOtherAddr);
            ClientSession.currentUser.setUserName(ClientSession.userInfoPara.cName);
            ClientSession.currentUser.setGender(sex);
            ClientSession.currentUser.setBirthday(ClientSession.userInfoPara.cBirthday);
            ClientSession.currentUser.setCity(ClientSession.userInfoPara.cCity);
            ClientSession.currentUser.setMobile(ClientSession.userInfoPara.cMobileTel);
            ClientSession.currentUser.setEmail(ClientSession.userInfoPara.cEmailAddr);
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
        // Returns without any broadcast before login, on any code other than 200/202, when the
        // count is not positive, or when the group is not cached.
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
        // isNotify is read at the start; only the value 1 allows a status-bar notification later
        // on.
        int isNotify = group.getIsNotify();

        ConversationSummary conversationSummary = new ConversationSummary();
        conversationSummary.setSessionId(groupId);
        // 1：当前不在该会话的聊天界面
        int status = 1;
        // status becomes 0 only when this group is the open conversation (ClientSession.groupId)
        // and DialogueActivity is on top; the messages are then stored with read status 2 instead
        // of 1.
        ComponentName cn = CommonUtils.getTopActivity();
        if (groupId.equals(ClientSession.groupId)
                && cn.getClassName().equals(DialogueActivity.class.getName())) {
            status = 0;
        }
        List msgInfos = new ArrayList();
        int flag = 0;
        // One transaction covers every message row, every file row and the group refresh. flag
        // adds up their results, and the transaction is marked successful only when that sum is
        // zero.
        dbManager.beginTransaction();
        // The loop runs over the array's length, not over iHistMsgNum.
        for (int i = 0; i < fireGroupHistoryMsgPara.length; i++) {
            String sender = CommonUtils
                    .stripSipPrefix(fireGroupHistoryMsgPara[i].cSender);
            Message2 msg = parseMessageEntity(
                    fireGroupHistoryMsgPara[i].pMsg, sender,
                    fireGroupHistoryMsgPara[i].cTime);
            msg.setGroupId(groupId);
            msg.setReadStatus(status != 0 ? 1 : 2);
            flag += dbManager.insertMsgRecord(msg.toContentValues());
            // For media messages the file table is merged by file id. An existing row without a
            // path takes the new path and thumbnail, and its share count goes up by 1 (that
            // update's result is not added to flag). A file id not seen before is inserted.
            if (msg.getMsgType() != 0) {
                FileInfo imFileInfo = dbManager
                        .findFileInfo(msg.getFileId());
                if (imFileInfo != null) {
                    if (TextUtils.isEmpty(imFileInfo.getFilePath())
                            && !TextUtils.isEmpty(msg.getFileInfo().getFilePath())) {
                        imFileInfo.setFilePath(msg.getFileInfo().getFilePath());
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
        // The group's last refresh time is set to now and written in the same transaction.
        group.setLastRefreshTime(System.currentTimeMillis());
        flag += dbManager.updateGroupInfo(group.getGroupId(), group.getOwnerId(),
                group.toContentValues());

        if (flag == 0) {
            dbManager.setTransactionSuccessful();
        }
        dbManager.endTransaction();

        // When the transaction was not marked successful, nothing is added to memory, notified or
        // broadcast.
        if (flag == 0) {
            // Messages reach the subscription manager only when the user is not viewing this
            // conversation or the screen is off; an open conversation gets only the what=35
            // broadcast.
            if (status != 0
                    || CommonUtils.isScreenOff()) {
                for (int i = 0; i < msgInfos.size(); i++) {
                    session.getSubscriptionManager().addMessage(
                            (Message2) msgInfos.get(i));
                }

                if (isNotify == 1) {
                    // With GuideActivity on top and the screen on, a notification without a
                    // summary is posted. Otherwise a summary is registered and shown, built from
                    // the last message, the batch count and the sender's group card, falling back
                    // to the sender id.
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
                                        lastMessage.getSenderId());
                        if (member != null) {
                            conversationSummary.setSenderName(member.getUserCard());
                        } else {
                            conversationSummary.setSenderName(lastMessage.getSenderId());
                        }
                        conversationSummary.setContent(ChatHelper.describeMessage(lastMessage));
                        conversationSummary.setTimestamp(lastMessage.getSendTime());
                        session.getRegistrationManager()
                                .addSummary(conversationSummary);
                        showNotification(conversationSummary);
                    }
                }
            }
            // what=35 carries the parsed Message2 list in obj and the group id under "uri".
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

        // Results arrive in pages: calls with iResultNum > 0 add to the state, and a call with 0
        // ends the sync. A negative count or the codes 304, 900 and 800 skip reconciliation
        // entirely. They only restart the RLS search, the presence-rules fetch and the watcher,
        // and they leave any gathered state in place.
        if (iResultNum < 0 || iReturncode == 304 || iReturncode == 900
                || iReturncode == 800) {
            OcxNative.jni_bIMSSearchRLS();
            OcxNative.jni_bIMSGetPresenceRules();
            ImsCommands.startWatcher();
            return;
        }

        if (iResultNum > 0) {
            // Only the first page's etag is kept, because addrListEtag is filled only while it is
            // empty.
            if (TextUtils.isEmpty(addrListEtag)) {
                addrListEtag = fireIMSGotAddressListPara[0].cAddrlistEtag;
            }
            for (FireIMSGotAddressListPara addrList : fireIMSGotAddressListPara) {
                String uri = CommonUtils.stripSipPrefix(addrList.pURI);
                addrListUris.add(uri);
                UserInfo imUserInfo = session.getUserInfoManager().getUserInfo(
                        uri);
                // Unknown entries are created in the cache at once, named after cRealName unless
                // cName is non-empty, and recorded in newAddrUris for the database insert at the
                // end.
                if (imUserInfo == null) {
                    imUserInfo = new UserInfo();
                    imUserInfo.setUserId(uri);
                    imUserInfo.setOwnerId(ClientSession.currentUser
                            .getUserId());
                    imUserInfo.setUserName(addrList.cRealName);
                    if (!TextUtils.isEmpty(addrList.cName)) {
                        imUserInfo.setUserName(addrList.cName);
                    }
                    newAddrUris.add(uri);
                    session.getUserInfoManager().addUser(
                            imUserInfo);
                }
            }
        } else {
            // Closing call: the cache and the database are reconciled against everything seen
            // during this sync.
            int flag = 0;
            List remainedUris = new ArrayList();
            // Users to remove are collected first and removed in a second loop, so the cache map
            // is not changed while its values are iterated. Users with userType 1 are never
            // removed here. For example, pages [a, b] and [c] with a cache holding a and d (type
            // 0) insert b and c, and remove d with its conversation and chat rows.
            for (UserInfo user : (Collection<UserInfo>) session.getUserInfoManager()
                    .getAll().values()) {
                if (user.getUserType() != 1
                        && !addrListUris.contains(user.getUserId())) {
                    remainedUris.add(user.getUserId());
                }
            }
            // The transaction is opened only when something changed, and it is marked successful
            // only when all the summed results are zero.
            if (newAddrUris.size() > 0 || remainedUris.size() > 0) {
                dbManager.beginTransaction();
                for (String userId : (List<String>) newAddrUris) {
                    UserInfo imUserInfo = session
                            .getUserInfoManager().getUserInfo(userId);
                    flag += dbManager.insertUserInfo(imUserInfo
                            .toContentValues());
                }
                for (String userId : (List<String>) remainedUris) {
                    UserInfo imUserInfo = session
                            .getUserInfoManager().getUserInfo(userId);
                    session.getUserInfoManager().removeUser(
                            userId);
                    session.getSubscriptionManager().removeConversation(userId);
                    flag += dbManager.deleteUserInfo(imUserInfo.getUserId(),
                            imUserInfo.getOwnerId());
                    flag += dbManager.deleteChat(imUserInfo.getOwnerId(),
                            imUserInfo.getUserId());
                }
                if (flag == 0) {
                    dbManager.setTransactionSuccessful();
                }
                dbManager.endTransaction();
            }

            // The first-page etag is saved even when the transaction was not marked successful.
            if (!TextUtils.isEmpty(addrListEtag)) {
                SharedPreferences.Editor e = CommonUtils.getUserPreferences().edit();
                e.putString("addr_list_etag", addrListEtag);
                e.commit();
            }

            // All sync state is reset here so the next sync starts empty; the same three follow-up
            // calls as on the early-return path then run.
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

        // Does not check for a logged-in user. what=10020 always carries the code in arg1; obj
        // holds the query parameters only on 200/202 and is null otherwise.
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
        // iType 1 adds a member, 2 renames a member's card and 3 removes a member. Each acts only
        // for a joined group (contains) with the expected member state; any other type only
        // triggers the refresh broadcast.
        switch (iType) {
            case 1:
                // Join is handled only for a member not yet stored. A system message (send type 0)
                // made of the name plus the join text is written to the message table only, not to
                // the subscription manager, and its id goes into the broadcast data under "msgId".
                if (member == null && session.getContactManager().contains(groupId)) {
                    member = new GroupMember();
                    member.setGroupId(groupId);
                    member.setUserId(memberId);
                    member.setUserCard(pMemberName);
                    member.setUserRole(pMemberType);
                    dbManager.insertGroupMember(member.toContentValues());

                    msg = new Message2();
                    msg.setUserId(ClientSession.currentUser.getUserId());
                    msg.setGroupId(groupId);
                    msg.setSendType(0);
                    msg.setMsgId(CommonUtils.randomUuid());
                    msg.setSendTime(System.currentTimeMillis());
                    msg.setContent(pMemberName + context.getString(R.string.join_home));
                    Bundle data = new Bundle();
                    data.putString("msgId", msg.getMsgId());
                    broadMsg.setData(data);
                    dbManager.insertMsgRecord(msg.toContentValues());
                }
                break;
            case 2:
                if (member != null && session.getContactManager().contains(groupId)) {
                    member.setUserCard(pMemberName);
                    dbManager.updateGroupMember(groupId, memberId, member.toContentValues());
                }
                break;
            case 3:
                if (member != null && session.getContactManager().contains(groupId)) {
                    dbManager.deleteGroupMemberByUser(groupId, memberId);

                    msg = new Message2();
                    msg.setUserId(ClientSession.currentUser.getUserId());
                    msg.setGroupId(groupId);
                    msg.setSendType(0);
                    msg.setMsgId(CommonUtils.randomUuid());
                    msg.setSendTime(System.currentTimeMillis());
                    // The leave text uses the card from the member row loaded before that row was
                    // deleted.
                    msg.setContent(member.getUserCard()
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
        // what=63 with the group id is sent for every type, including types that were ignored; the
        // data bundle is present only when a system message was written.
        broadMsg.obj = groupId;
        CommonUtils.broadcastMessage(broadMsg);
    }

    @Override
    public final void onUserSearchResult(int iResultNum, String pSearchString,
                                         FireIMSSearchUserByDNamePara[] fireIMSSearchUserPara) {
        FileLogger.debug(TAG, "iResultNum=" + iResultNum + " pSearchString="
                + pSearchString);
        if (null == ClientSession.currentUser) {
            return;
        }

        // what=52 carries the server's count in arg1 even when it is zero or negative. obj is a
        // list of UserInfo built from the entries only when the count is positive and the array is
        // present. onMessageWithSubject sends the same what for a single result.
        Message msg = Message.obtain();
        msg.what = 52;
        msg.arg1 = iResultNum;
        if (iResultNum > 0 && fireIMSSearchUserPara != null) {
            List list = new ArrayList();
            for (int i = 0; i < fireIMSSearchUserPara.length; i++) {
                UserInfo user = new UserInfo();
                user.setUserId(CommonUtils
                        .stripSipPrefix(fireIMSSearchUserPara[i].pURI));
                user.setUserName(fireIMSSearchUserPara[i].pDName);
                user.setGender(Gender.fromString(fireIMSSearchUserPara[i].pSex)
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

        // what=62 follows the user search: arg1 is the count, and for a positive count obj is a
        // list of GroupInfo with group and creator URIs stripped. These groups are neither cached
        // nor stored.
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
                groupInfo.setGroupName(para.cGName);
                groupInfo.setCreatorId(CommonUtils
                        .stripSipPrefix(para.cOwnerURI));
                groupInfo.setSignature(para.cGSubject);
                groupInfo.setIdentifier(para.cIdentifier);
                groupInfo.setNeedVerify(para.iNeedPermit);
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

        // The whole batch is credited to the sender of the first entry; the later entries' senders
        // are not read.
        String sender = CommonUtils
                .stripSipPrefix(((FireIMSGotMsgList) msgList.get(0)).cSender);
        // Only cached users are handled; an unknown sender ends the call with no broadcast.
        UserInfo user = session.getUserInfoManager().getUserInfo(sender);
        if (user == null) {
            return;
        }
        int isNotify = user.getIsNotify();

        ConversationSummary conversationSummary = new ConversationSummary();
        conversationSummary.setSessionId(sender);
        // 1：当前不在该会话的聊天界面
        int status = 1;
        ComponentName cn = CommonUtils.getTopActivity();
        // The same ClientSession.groupId that onGroupHistory compares with a group id is compared
        // here with a user id.
        if (sender.equals(ClientSession.groupId)
                && cn.getClassName().equals(DialogueActivity.class.getName())) {
            status = 0;
        }

        List msgInfos = new ArrayList();
        int flag = 0;
        // Uses the same transaction and file-merge rules as onGroupHistory; the user's last
        // refresh time is updated inside the transaction.
        dbManager.beginTransaction();
        for (int i = 0; i < msgList.size(); i++) {
            Message2 msg = parseMessageEntity(
                    ((FireIMSGotMsgList) msgList.get(i)).pBody, sender,
                    ((FireIMSGotMsgList) msgList.get(i)).cSendedTime);
            msg.setReadStatus(status != 0 ? 1 : 2);
            flag += dbManager.insertMsgRecord(msg.toContentValues());

            if (msg.getMsgType() != 0) {
                FileInfo imFileInfo = dbManager
                        .findFileInfo(msg.getFileId());
                if (imFileInfo != null) {
                    if (TextUtils.isEmpty(imFileInfo.getFilePath())
                            && !TextUtils.isEmpty(msg.getFileInfo().getFilePath())) {
                        imFileInfo.setFilePath(msg.getFileInfo().getFilePath());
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
        user.setLastRefreshTime(System.currentTimeMillis());
        flag += dbManager.updateUserInfo(user.getUserId(), user.getOwnerId(), user
                .toContentValues());

        if (flag == 0) {
            dbManager.setTransactionSuccessful();
        }
        dbManager.endTransaction();

        if (flag == 0) {
            // The notification path matches onGroupHistory, except that the summary names the
            // sender by display name rather than by group card.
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
                        conversationSummary.setSenderName(user.getDisplayName());
                        conversationSummary.setContent(ChatHelper
                                .describeMessage(lastMessage));
                        conversationSummary.setTimestamp(lastMessage.getSendTime());
                        session.getRegistrationManager()
                                .addSummary(conversationSummary);
                        showNotification(conversationSummary);
                    }
                }
            }

            // what=36 carries the message list in obj and the sender id under "uri".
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

        // Loops iResultNum times over the array, so the count must not be larger than the array's
        // length. Events whose cSipFromURI differs from our own id, and events about unknown
        // users, are skipped.
        for (int i = 0; i < iResultNum; i++) {
            String cSipFromURI = fireIMSPsEventPara[i].cSipFromURI;
            String notify_uri = CommonUtils
                    .stripSipPrefix(fireIMSPsEventPara[i].cURI);
            if (!cSipFromURI.equals(ClientSession.userId)) {
                continue;
            }

            UserInfo imPerson = session.getUserInfoManager().getUserInfo(
                    notify_uri);
            if (imPerson == null) {
                continue;
            }
            // Presence fields map cNote to online status, cMood to signature and CTerminalType to
            // status text; the changes stay in memory only.
            imPerson.setOnlineStatus(fireIMSPsEventPara[i].cNote);
            imPerson.setSignature(fireIMSPsEventPara[i].cMood);
            imPerson.setStatusText(fireIMSPsEventPara[i].CTerminalType);
        }

        // One what=11 with no obj follows the whole batch, even when nothing changed; the
        // single-user handlers send what=11 with the user id instead.
        Message msg = Message.obtain();
        msg.what = 11;
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onGroupInvite(FireGroupInvitePara fireIMSGroupInvitePara) {
        if (null == ClientSession.currentUser) {
            return;
        }

        // Invites are stored with the group owner as the user, source type 22 and status 0; join
        // applications use source type 21 and friend requests use 11.
        GroupJoinRequest invite = new GroupJoinRequest();
        invite.setOwnerId(ClientSession.currentUser.getUserId());
        invite.setUserId(CommonUtils
                .stripSipPrefix(fireIMSGroupInvitePara.cGOwnerURI));
        invite.setUserName(fireIMSGroupInvitePara.cGOwnerName);
        invite.setGroupId(CommonUtils.stripSipPrefix(fireIMSGroupInvitePara.cGURI));
        invite.setGroupName(fireIMSGroupInvitePara.cGName);
        invite.setIdentifier(fireIMSGroupInvitePara.cGIdentifier);
        invite.setSourceType(22);

        invite.setStatus(0);
        // A request that findRequest matches to an existing one is ignored completely: no row, no
        // notification and no broadcast.
        GroupJoinRequest old = session.getPresenceManager().findRequest(invite);
        if (old == null) {
            // The insert result is cast to int and used as the new request id; only a positive id
            // puts the request into the presence manager.
            int groupRequest = (int) dbManager.insertNewInvite(invite.toContentValues());
            if (groupRequest > 0) {
                invite.setRequestId(groupRequest);
                session.getPresenceManager().addRequest(invite);
            }

            ComponentName cn = CommonUtils.getTopActivity();
            // When this app's package is on top and the screen is on, only a notification without
            // a summary is posted. Otherwise a summary with session id "invite_group", naming the
            // group id, is registered and shown.
            if (!CommonUtils.isScreenOff()
                    && cn.getPackageName().equals(
                    UCSApplication.getInstance().getPackageName())) {
                // 如果在引导中，或者屏幕是显示的情况下，不弹出通知
                showNotification(null);
            } else {
                ConversationSummary conversationSummary = new ConversationSummary();
                conversationSummary.setSessionId("invite_group");
                conversationSummary.setCount(1);
                conversationSummary
                        .setSenderName(invite.getGroupId());
                conversationSummary
                        .setContent(context.getString(R.string.notify_invite_join_group));
                conversationSummary.setTimestamp(System.currentTimeMillis());
                session.getRegistrationManager().addSummary(
                        conversationSummary);
                showNotification(conversationSummary);
            }
            // what=38 carries the group name.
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
        apply.setUserId(CommonUtils
                .stripSipPrefix(fireIMSGroupJoinPara.cGProposerURI));
        apply.setUserName(fireIMSGroupJoinPara.cGProposerName);
        apply.setGroupId(CommonUtils.stripSipPrefix(fireIMSGroupJoinPara.cGURI));
        apply.setGroupName(fireIMSGroupJoinPara.cGName);
        apply.setIdentifier(fireIMSGroupJoinPara.cGIdentifier);
        apply.setSourceType(21);

        apply.setStatus(0);
        // Unlike invites, a repeated application replaces the old one: the old row and cache entry
        // are deleted and a new one is inserted.
        GroupJoinRequest old = session.getPresenceManager().findRequest(apply);
        boolean needNotify = true;
        if (old != null) {
            // The notification is skipped only when the old request still had status 0. For
            // example, an applicant who applies twice while the first request is at 0 triggers one
            // notification, while one whose earlier request has another status triggers a new one.
            needNotify = old.getStatus() != 0 ? true
                    : false;
            dbManager.deleteNewInvite(old.getRequestId());
            session.getPresenceManager().removeRequest(old.getRequestId());
        }
        int groupRequest = (int) dbManager.insertNewInvite(apply.toContentValues());
        if (groupRequest > 0) {
            apply.setRequestId(groupRequest);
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
                conversationSummary.setSessionId("invite_group");
                conversationSummary.setCount(1);
                conversationSummary
                        .setSenderName(apply.getGroupId());
                conversationSummary
                        .setContent(context.getString(R.string.notify_apply_join_group));
                conversationSummary.setTimestamp(System.currentTimeMillis());
                session.getRegistrationManager().addSummary(
                        conversationSummary);
                showNotification(conversationSummary);
            }
        }
        // what=38 is broadcast on every path here, unlike in onGroupInvite.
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

        // Reconciles the list of joined groups using four lists: new ids, changed ids, ids to
        // delete, and every type-2 id returned.
        List inserts = new ArrayList();
        List updates = new ArrayList();
        List deletes = new ArrayList();
        List imGroupInfos = new ArrayList();
        for (int i = 0; i < fireIMSGotGroupInfoPara.iNum; i++) {
            String groupName = fireIMSGotGroupInfoPara.FireGroupInfoArray[i].cGroupName;
            // Entries named "Address List", "Black List" or "White List" are skipped; of the rest,
            // only iGroupType 2 is processed.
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
                    // An existing group counts as changed when its name differs or when a
                    // non-empty etag differs from the cached one. The cache entry is overwritten
                    // in every case, so the etag is replaced even when it is empty.
                    if (!imGroupInfo.getGroupName().equals(
                            fireIMSGotGroupInfoPara.FireGroupInfoArray[i].cGroupName)
                            || (!TextUtils.isEmpty(etag) && !etag
                            .equals(imGroupInfo.getETag()))) {
                        updates.add(uri);
                    }
                }
                imGroupInfo.setGroupName(fireIMSGotGroupInfoPara.FireGroupInfoArray[i].cGroupName);
                imGroupInfo.setETag(etag);
                session.getContactManager().putGroup(imGroupInfo);
            }
        }
        // Any cached group id not in this response is marked for deletion; deletions are applied
        // after this loop, so the key set is not changed during iteration.
        for (String contactUri : (Set<String>) session.getContactManager()
                .getAll().keySet()) {
            if (!imGroupInfos.contains(contactUri)) {
                deletes.add(contactUri);
            }
        }

        if (inserts.size() > 0 || deletes.size() > 0 || updates.size() > 0) {
            int flag = 0;
            // Inserts, deletes and updates run in one transaction that is marked successful only
            // when the summed results are zero; deleted groups also lose their conversation and
            // their chat rows.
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
                flag += dbManager.deleteGroupChat(ClientSession.currentUser.getUserId(),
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

            // Full group details are requested only for new and changed groups, and only after the
            // batch succeeded.
            if (flag == 0) {
                for (String insert : (List<String>) inserts) {
                    ImsCommands.getPublicGroup(insert);
                }
                for (String update : (List<String>) updates) {
                    ImsCommands.getPublicGroup(update);
                }
            }
        }

        // Every call schedules a UserRefreshTask 30 s later on a new Timer, whether or not
        // anything changed and whether or not the batch succeeded.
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
        // cPhotoFile is Base64 without line wraps; when the decoded bytes are not an image,
        // decodeByteArray returns null and the call ends with no broadcast.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return;
        }

        String sipUri = CommonUtils.stripSipPrefix(imGotVCardPara.cURI);

        // Images are kept under imageDir/<own user id>/: our own avatar sits directly there, other
        // users' pictures in the photo/ subdirectory.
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
            // The file name must resolve inside the directory (see isWithinDirectory); a name such
            // as "../x" ends the call with nothing saved.
            if (!isWithinDirectory(path, imGotVCardPara.cPhotoIndex)) {
                return;
            }
            msg.what = 21;
            // For our own avatar, the index is recorded on currentUser and userInfoPara, the
            // regular files in the directory are deleted, and the bitmap is saved under
            // cPhotoIndex; the broadcast is what=21.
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
            UserInfo user = session.getUserInfoManager().getUserInfo(
                    sipUri);
            // For other users the cache is checked first, then the stored stranger record with
            // owner "-1"; an unknown id ends the call.
            if (user == null) {
                user = dbManager.findUserInfo(sipUri, "-1");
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

            // Any old "<id>.jpg" is deleted before the bitmap is saved under the plain id.
            final File icon = new File(dirPath, sipUri + ".jpg");
            if (icon.exists()) icon.delete();

            CommonUtils.saveBitmap(bitmap, dirPath, sipUri + "");

            // what=13 with the id; the new photo index is written to that user's row.
            msg.what = 13;
            user.setPhotoIndex(imGotVCardPara.cPhotoIndex);
            dbManager.updateUserInfo(user.getUserId(), user.getOwnerId(),
                    user.toContentValues());
        }

        // The decoded bitmap is kept in the session table under the id through a WeakReference, so
        // it can be garbage-collected once nothing else holds it; onPersonSubInfoChanged removes
        // this entry when the index changes.
        session.getSessionTable().put(sipUri,
                new WeakReference<Bitmap>(bitmap));
        CommonUtils.broadcastMessage(msg);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the separator added to the
     * base stops a sibling such as "/a/bc" from matching "/a/b". For example, dir "/a/b" with name
     * "../c" resolves to "/a/c", which is not under "/a/b/", so the result is false. A null name
     * or an I/O error also gives false.
     */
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
        UserInfo user = session.getUserInfoManager().getUserInfo(subUri);
        if (user == null) {
            return;
        }

        // cPhotoIndex is treated as a version index when it is a substring of "012345678", such as
        // "5" or "34"; any other value goes to the else branch and is passed to getPersonSubInfo.
        if ("012345678".contains(pPara.cPhotoIndex)) {
            // 新的版本
            if (user.getPhotoIndex().equals(pPara.cPhotoIndex)) {
                return;
            }
            // A changed index is saved, the cached bitmap is removed from the session table, the
            // row is updated and what=13 is sent; an unchanged index returns with nothing done.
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

        // Only events for our own id are processed, and an unknown user ends the call with no
        // broadcast; unlike onPsEvents, the broadcast puts the user id in obj.
        String cSipFromURI = fireIMSPsEventPara.cSipFromURI;
        if (cSipFromURI.equals(ClientSession.userId)) {
            String notify_uri = CommonUtils
                    .stripSipPrefix(fireIMSPsEventPara.cURI);
            UserInfo user = session.getUserInfoManager().getUserInfo(
                    notify_uri);
            if (user == null) {
                return;
            }
            // 对方发布时状态在cNote，签名在cMood
            user.setOnlineStatus(fireIMSPsEventPara.cNote);
            user.setSignature(fireIMSPsEventPara.cMood);
            user.setStatusText(fireIMSPsEventPara.CTerminalType);

            // 通知界面刷新本地用户签名
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = notify_uri;
            CommonUtils.broadcastMessage(msg);
        }
    }

    @Override
    public final void onSendMessageResult(FireSendMessageResultPara para) {
        // Does not check for a logged-in user. The stored outgoing message is looked up by its
        // local id; without a record only the broadcast is sent, with arg1 left at 0 by
        // Message.obtain.
        Message2 msgInfo = dbManager.findMsgRecord(para.pLocalMsgID);
        ContentValues mValues = new ContentValues();

        Message msg = Message.obtain();
        msg.what = 33;
        msg.obj = para.pLocalMsgID;
        if (msgInfo != null) {
            String sender = CommonUtils
                    .stripSipPrefix(para.pReceiverURI);
            // Only 202 counts as delivered here (read status 2, arg1 0); every other code,
            // including 200, marks the record as failed (-1) and shows a toast.
            if (para.iResult == 202) {
                FileLogger.debug("msgRes", "pReceiverURI: " + sender + ", iResult: " + para.iResult);
                mValues.put("readStatus", 2);
                msg.arg1 = 0;
            } else {
                mValues.put("readStatus", -1);
                String text = null;
                // 408 picks the msg_send_error text and any other code msg_send_fail. The quoted
                // suffix is the text itself cut to 20 characters plus "..." (25 characters become
                // the first 20 + "..."), or the audio, picture or video label for types 2, 1 and
                // 3.
                if (para.iResult == 408) {
                    text = context.getString(R.string.msg_send_error);
                } else {
                    text = context.getString(R.string.msg_send_fail);
                }
                if (msgInfo.getMsgType() == 0) {
                    String body = msgInfo.getContent();
                    if (body.length() > 20) {
                        body = body.substring(0, 20) + "...";
                    }
                    text += "\"" + body + "\"";
                } else if (msgInfo.getMsgType() == 2) {
                    text += "\"" + context.getString(R.string.audio) + "\"";
                } else if (msgInfo.getMsgType() == 1) {
                    text += "\"" + context.getString(R.string.pic) + "\"";
                } else if (msgInfo.getMsgType() == 3) {
                    text += "\"" + context.getString(R.string.video) + "\"";
                }
                CommonUtils.showToast(text);
                msg.arg1 = -1;
            }
            dbManager.updateMsgRecord(para.pLocalMsgID, mValues);
        }
        // what=33 with the local id in obj is the same message onTripleNotice sends.
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onNotice(String notice) {
        // Stores our own id without a login check; other handlers compare incoming cSipFromURI and
        // creator URIs with this value. The RLS subscription for the id is then started.
        ClientSession.userId = notice;
        ImsCommands.subscribeOneRls(notice);
    }

    @Override
    public final void onUserStatus(String cURI, int iOnLineSt) {
        if (null == ClientSession.currentUser) {
            return;
        }

        // Only cached users are updated, in memory only; what=11 carries the user id.
        String notify_uri = CommonUtils.stripSipPrefix(cURI);
        UserInfo user = session.getUserInfoManager().getUserInfo(notify_uri);
        if (user == null) {
            return;
        }
        // 0 表示离线，其它表示在线
        user.setOnlineStatus(iOnLineSt == 0 ? "Offline" : "Online");

        // 通知界面刷新好友状态
        Message msg = Message.obtain();
        msg.what = 11;
        msg.obj = notify_uri;
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onGroupStatus(String pGroupURI, int iResult) {
        FileLogger.debug(TAG, "notifyDeleteFromPublicGroup resultCode="
                + iResult);

        if (null == ClientSession.currentUser) {
            return;
        }

        // The group name is read before removal so the toast can still show it; a group that is
        // not cached is named by its id.
        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        GroupInfo group = session.getContactManager().getGroup(groupId);
        String groupName = groupId;
        if (group != null) {
            groupName = group.getGroupName();
        }

        // On 200/202 the group is removed from the cache, its conversation is dropped, and its
        // group and chat rows are deleted.
        if (iResult == 200 || iResult == 202) {
            session.getContactManager().removeGroup(groupId);
            session.getSubscriptionManager().removeConversation(groupId);
            dbManager.deleteGroupInfo(groupId, ClientSession.currentUser
                    .getUserId());
            dbManager.deleteGroupChat(ClientSession.currentUser
                    .getUserId(), groupId);
        }

        // what=65 with the code and the group id is sent whatever the result; the toast text is
        // chosen afterwards: the exit text on success, the timeout text on 408, the failure text
        // otherwise.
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
    public final void onGroupStatus(String pGroupURI, int method,
                                          String signatureMsg, int iResult) {
        FileLogger.debug(TAG, "dealModifyPublicGroupResult: " + iResult);

        if (null == ClientSession.currentUser) {
            return;
        }

        String groupId = CommonUtils.stripSipPrefix(pGroupURI);
        // A successful change to a group that is not cached returns with no broadcast; other
        // results go straight to the what=63 broadcast.
        if (iResult == 200 || iResult == 202) {
            GroupInfo imGroupInfo = session.getContactManager()
                    .getGroup(groupId);
            if (imGroupInfo == null) {
                return;
            }

            // method 0 sets the group name and 5 sets the signature, with null turned into an
            // empty string; other methods change no field, but the row is still rewritten.
            switch (method) {
                case 0:
                    imGroupInfo.setGroupName(signatureMsg == null ? "" : signatureMsg);
                    break;
                case 5:
                    imGroupInfo.setSignature(signatureMsg == null ? "" : signatureMsg);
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

        // Continues only for a non-empty URI and a code of 200 or 304.
        if (iReturncode != 200 && iReturncode != 304) {
            return;
        }

        String userId = CommonUtils.stripSipPrefix(pURI);
        // A user who is not cached is taken from the stored stranger record (owner "-1"), or a new
        // one holding only id and owner is created and inserted; such users skip the etag tracking
        // below.
        UserInfo user = session.getUserInfoManager().getUserInfo(userId);
        if (user == null) {
            user = dbManager.findUserInfo(userId, "-1");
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
            // The etag high-water mark is compared as a string; when the incoming value is
            // greater, it is raised in memory and in the "max_user_etag" preference. For example,
            // stored "0005" and incoming "0007" leave "0007" stored.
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
        // Each profile field is compared with the stored one; the office address is compared with
        // the status text.
        int sex = Gender.fromString(fireIMSGotUserInfoPara.cSex).getCode();
        isChanged = !fireIMSGotUserInfoPara.cName.equals(user.getUserName()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cOtherAddr.equals(user.getSignature()) ? true
                : isChanged;
        isChanged = sex != user.getGender() ? true : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cBirthday.equals(user.getBirthday()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cCity.equals(user.getCity()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cMobileTel.equals(user.getMobile()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cEmailAddr.equals(user.getEmail()) ? true
                : isChanged;
        isChanged = !fireIMSGotUserInfoPara.cOfficeAddr.equals(user.getStatusText())
                ? true
                : isChanged;
        boolean isRefresh = false;
        // A different photo index requests the picture through getPersonSubInfo and also forces
        // the write and the broadcast below.
        if (!fireIMSGotUserInfoPara.cPhotoIndex.equals(user.getPhotoIndex())) {
            isRefresh = true;
            ImsCommands.getPersonSubInfo(userId, fireIMSGotUserInfoPara.cPhotoIndex);
        }

        // All fields are overwritten together and the row is updated; what=12 with the user id
        // follows only when something differed.
        if (isChanged || isRefresh) {
            user.setUserName(fireIMSGotUserInfoPara.cName);
            user.setSignature(fireIMSGotUserInfoPara.cOtherAddr);
            user.setGender(sex);
            user.setBirthday(fireIMSGotUserInfoPara.cBirthday);
            user.setCity(fireIMSGotUserInfoPara.cCity);
            user.setMobile(fireIMSGotUserInfoPara.cMobileTel);
            user.setEmail(fireIMSGotUserInfoPara.cEmailAddr);

            user.setPhotoIndex(fireIMSGotUserInfoPara.cPhotoIndex);
            user.setStatusText(fireIMSGotUserInfoPara.cOfficeAddr);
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
        // Only unknown groups are added, so a repeated call for a group already joined does
        // nothing and sends no broadcast.
        if (session.getContactManager().contains(groupId)) {
            return;
        }
        GroupInfo imGroupInfo = new GroupInfo();
        imGroupInfo.setGroupName(pGroupName);
        imGroupInfo.setGroupId(CommonUtils
                .stripSipPrefix(pGroupURI));
        imGroupInfo.setOwnerId(ClientSession.currentUser.getUserId());
        imGroupInfo.setLastRefreshTime(System.currentTimeMillis());
        session.getContactManager().putGroup(imGroupInfo);
        dbManager.insertGroupInfo(imGroupInfo.toContentValues());

        // A local system message (send type 0, read status 1) with the join_group_success text is
        // added to memory and to the message table. Group details are then requested and what=60
        // with arg1 200 is sent, as onGroupStateChanged does on acceptance.
        Message2 msg = new Message2();
        msg.setMsgId(CommonUtils.randomUuid());
        msg.setUserId(ClientSession.currentUser.getUserId());
        msg.setGroupId(groupId);
        msg.setSendTime(System.currentTimeMillis());
        msg.setMsgType(0);
        msg.setContent(context.getString(R.string.join_group_success, pGroupName));
        msg.setSendType(0);
        msg.setReadStatus(1);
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
        // Result of creating a group. 200 stores the new group locally with us as owner and
        // creator and a member count of 1; 409 and other codes only choose a failure text.
        switch (iResult) {
            case 200:
                GroupInfo imGroupInfo = new GroupInfo();
                imGroupInfo.setGroupId(groupId);
                imGroupInfo.setGroupName(groupName);
                imGroupInfo.setOwnerId(ClientSession.currentUser.getUserId());
                imGroupInfo.setCreatorId(ClientSession.currentUser.getUserId());
                imGroupInfo.setMemberCount(1);
                session.getContactManager().putGroup(imGroupInfo);
                dbManager.insertGroupInfo(imGroupInfo.toContentValues());

                // obj starts as the group id, but every branch replaces it with the localized
                // message, so what=61 carries text in obj and the code in arg1.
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

        // The stored attributes are rewritten only when the name, member count, creator, verify
        // flag, subject or topic differ.
        boolean flag = false;
        flag = !groupName.equals(imGroupInfo.getGroupName()) ? true : flag;
        flag = iMembersNum != imGroupInfo.getMemberCount() ? true : flag;
        flag = !CommonUtils.stripSipPrefix(attribute.cCreator).equals(
                imGroupInfo.getCreatorId()) ? true : flag;
        flag = attribute.iNeedPermit != imGroupInfo.getNeedVerify() ? true : flag;
        flag = !attribute.cSubject.equals(imGroupInfo.getSignature()) ? true : flag;
        flag = !attribute.cTopic.equals(imGroupInfo.getTopic()) ? true : flag;
        if (flag) {
            imGroupInfo.setGroupName(groupName);
            imGroupInfo.setMemberCount(iMembersNum);
            imGroupInfo.setCreatorId(CommonUtils
                    .stripSipPrefix(attribute.cCreator));
            imGroupInfo.setNeedVerify(attribute.iNeedPermit);
            imGroupInfo.setSignature(attribute.cSubject);
            imGroupInfo.setTopic(attribute.cTopic);
            dbManager.updateGroupInfo(groupId, imGroupInfo.getOwnerId(),
                    imGroupInfo.toContentValues());
        }

        FileLogger.debug(TAG, "dealOnePublicGroup groupMember pGroupName="
                + groupName + " List.size=" + pEntryTypeArray.length);

        // The member list is replaced as a whole: all rows for the group are deleted and
        // iAttributesNum entries are inserted, in one transaction marked successful only when the
        // summed results are zero. The loop is bounded by iAttributesNum, which must not be larger
        // than the array's length.
        int countNum = 0;
        dbManager.beginTransaction();
        countNum += dbManager.deleteGroupMember(groupId);
        for (int i = 0; i < iAttributesNum; i++) {
            GroupMember groupMember = new GroupMember();
            groupMember.setGroupId(groupId);
            groupMember
                    .setUserCard(pEntryTypeArray[i].cDisplayName);
            groupMember.setUserId(CommonUtils
                    .stripSipPrefix(pEntryTypeArray[i].cURI));
            groupMember
                    .setUserRole(pEntryTypeArray[i].cMemberType);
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

        // what=63 with the group id follows every call that found the group in the cache.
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
        // The result is stored as a group not joined (owner "-1"), replacing any earlier row for
        // that id; the cache is left as it is, and what=63 follows.
        GroupInfo group = new GroupInfo();
        group.setGroupId(groupId);
        group.setOwnerId("-1");
        group.setGroupName(pGroupName);
        group.setCreatorId(CommonUtils
                .stripSipPrefix(fireIMSSearchPublicGroupPara.cCreator));
        group.setSignature(fireIMSSearchPublicGroupPara.cSubject);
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

        // Acts only when creatorUri equals our own id; the stripped groupUri is then looked up as
        // a user and given statusMessage as signature, in memory only.
        if (creatorUri.equals(ClientSession.userId)) {
            String notify_uri = CommonUtils.stripSipPrefix(groupUri);
            UserInfo user = session.getUserInfoManager().getUserInfo(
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

        // Result of a group card change. A failure shows a toast, with a timeout text for 408.
        // Success updates the stored member's card if the member row exists, then sends what=55
        // with the group id and "userId" and shows a success toast.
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
                groupMember.setUserCard(pDispName);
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
        // Sends the same what=52 message as onUserSearchResult with at most one entry: arg1 1 and
        // a one-element list when senderURI is non-empty, otherwise arg1 0 and no obj.
        // senderMessage is converted through Gender.fromString, and senderBirthday is stored as
        // the city.
        msg.what = 52;
        msg.arg1 = 0;
        if (!TextUtils.isEmpty(senderURI)) {
            List list = new ArrayList();
            UserInfo user = new UserInfo();
            user.setUserId(CommonUtils
                    .stripSipPrefix(senderURI));
            user.setUserName(senderName);
            user.setGender(Gender.fromString(senderMessage)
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
        // Keeps the "setting_need_verify" preference and userInfoPara.cFaxNum in step. On a
        // failure code (anything but 200, 202 or 304) the preference is reset from cFaxNum, where
        // "1" means true; on success cFaxNum is set from the preference. what=25 with the code
        // follows in both cases.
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
            // pLocalMsgID is a JSON object here: "t" names the friend action and "id" the user.
            // Parse errors and any other exception are only logged.
            JSONObject msg = new JSONObject(para.pLocalMsgID);
            String actionStr = msg.getString("t");
            String userId = msg.getString("id");
            if ("del".equals(actionStr)) {
                // del goes to handleDeleteFriendResult as our own deletion (operation 0), which
                // shows no toast.
                handleDeleteFriendResult(userId, (int) para.iResult, 0);
            } else {
                String text = null;
                if ("add".equals(actionStr)) {
                    text = context.getString(R.string.add_friend_callback);
                } else if ("agree".equals(actionStr)) {
                    // Agree and deny texts appear only when the verify setting is on; an agree
                    // result of 200/202 adds the user through handleAddListResult with fromServer
                    // 0 whatever that setting is.
                    if (CommonUtils.getUserPreferences().getBoolean("setting_need_verify", false)) {
                        text = context.getString(R.string.agree_add_friend_callback);
                    }

                    if (para.iResult == 200 || para.iResult == 202) {
                        handleAddListResult(userId, 0);
                    }
                } else if ("deny".equals(actionStr) && CommonUtils.getUserPreferences().getBoolean("setting_need_verify", false)) {
                    text = context.getString(R.string.deny_add_friend_callback);
                }

                // The text gets a suffix for success, timeout (408) or failure; for example, add
                // with 408 shows add_friend_callback followed by time_out.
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

        // Group deleted on the server side: the same cleanup as a successful exit runs without
        // checking any result, and what=65 is sent with arg1 200, the same what a completed exit
        // in onGroupStatus sends.
        String groupId = CommonUtils.stripSipPrefix(guri);
        GroupInfo group = session.getContactManager().getGroup(groupId);
        String groupName = groupId;
        if (group != null) {
            groupName = group.getGroupName();
        }
        session.getContactManager().removeGroup(groupId);
        session.getSubscriptionManager().removeConversation(groupId);

        dbManager.deleteGroupInfo(groupId, ClientSession.currentUser.getUserId());
        dbManager.deleteGroupChat(ClientSession.currentUser.getUserId(), groupId);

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

        // Only shows a toast for a group join application: 200/202 the submitted text, 412 the
        // num_overtop text, 408 the timeout text, anything else the failure text; nothing is
        // stored or broadcast.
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
            // pName is a JSON object whose "message_type" selects a friend event; a JSON error,
            // including a missing key, ends the call silently.
            JSONObject json = new JSONObject(pName);
            String type = (String) json.get("message_type");
            String sipUri = CommonUtils.stripSipPrefix(cURI);
            if ("AddCont".equals(type)) {
                String otherName = json.getString("user_name");
                String verifyInfo = json.getString("verify_info");
                FileLogger.debug(TAG, cURI + "---" + otherName + "---" + verifyInfo);
                // The login check guards only AddCont; DelCont and AgreeAdd rely on the checks
                // inside their helper methods.
                if (null == ClientSession.currentUser) {
                    return;
                }
                String otherUri = CommonUtils.stripSipPrefix(cURI);
                boolean needVerify = CommonUtils.getUserPreferences().getBoolean("setting_need_verify", false);
                // With verification on, the request is stored with source type 11 and replaces an
                // earlier one under the same notification rule as onGroupJoinRequest, and what=37
                // is sent. With verification off, the request is accepted at once through
                // sendAddReply.
                if (needVerify) {
                    GroupJoinRequest apply = new GroupJoinRequest();
                    apply.setOwnerId(ClientSession.currentUser.getUserId());
                    apply.setUserId(otherUri);
                    apply.setUserName(otherName);
                    apply.setVerifyMsg(verifyInfo);
                    apply.setSourceType(11);

                    apply.setStatus(0);
                    GroupJoinRequest old = session.getPresenceManager().findRequest(apply);
                    boolean needNotify = true;
                    if (old != null) {
                        needNotify = (old.getStatus() != 0);
                        dbManager.deleteNewInvite(old.getRequestId());
                        session.getPresenceManager().removeRequest(old.getRequestId());
                    }

                    int requestId = (int) dbManager.insertNewInvite(apply.toContentValues());
                    if (requestId > 0) {
                        apply.setRequestId(requestId);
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
                            // Friend requests use their own summary session id, separate from the
                            // "invite_group" one used for group requests.
                            conversationSummary.setSessionId("invite_uesr");
                            conversationSummary.setCount(1);
                            conversationSummary.setSenderName(otherName);
                            conversationSummary.setContent(context.getString(R.string.notify_invite_add_friend));
                            conversationSummary.setTimestamp(System.currentTimeMillis());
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
                // Being deleted by the other side is handled as a successful deletion with
                // operation 1, which also shows the deleted_by_friend toast.
                handleDeleteFriendResult(sipUri, 200, 1);
            } else if ("AgreeAdd".equals(type)) {
                String otherName = json.getString("user_name");
                String text = context.getString(R.string.add_friend_feedback_agree, otherName);
                CommonUtils.showToast(text);

                // Acceptance by the other side adds them as a contact with fromServer 1.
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

        // Result of removing a member from our group. On 200/202 the member row is deleted and
        // what=66 is sent, otherwise what=67; both carry the group id in obj and the member id
        // under "userId".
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
        // Delivery report keyed by local message id. Only the exact string "SUCCESSFUL" counts as
        // success (read status 2, arg1 0); anything else sets read status -1 and arg1 -1 and shows
        // a toast.
        Message2 msgInfo = dbManager.findMsgRecord(pLocalMessageID);
        Message msg = Message.obtain();
        msg.what = 33;
        msg.obj = pLocalMessageID;
        msg.arg1 = 0;
        if (!pResult.equals("SUCCESSFUL")) {
            msg.arg1 = -1;
            String msgBody = context.getString(R.string.msg_send_fail);
            if (msgInfo == null) {
                // No stored record: the toast names no content.
            } else if (msgInfo.getMsgType() == 0) {
                String body = msgInfo.getContent();
                if (body.length() > 20) {
                    body = body.substring(0, 20) + "...";
                }
                msgBody += "\"" + body + "\"";
            } else if (msgInfo.getMsgType() == 2) {
                // For media types the failure string goes through String.format with the quoted
                // label as its argument, while text messages append the quoted body cut to 20
                // characters.
                msgBody = String.format(msgBody, "\"" + context.getString(R.string.audio)
                        + "\"");
            } else if (msgInfo.getMsgType() == 1) {
                msgBody = String
                        .format(msgBody, "\""
                                + context.getString(R.string.pic)
                                + "\"");
            } else if (msgInfo.getMsgType() == 3) {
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
        // Uses the same what=33 as onSendMessageResult, with the local id in obj.
        CommonUtils.broadcastMessage(msg);
    }

    @Override
    public final void onCodeReceived(int result) {
        // Forwards result as arg1 of what=85, with no login check and no change of state.
        Message msgView = Message.obtain();
        msgView.what = 85;
        msgView.arg1 = result;
        CommonUtils.broadcastMessage(msgView);
    }

    @Override
    public final void onSendFailed(FireSendMessageResultPara para) {
        try {
            // pLocalMsgID is JSON with an integer "t" (call type) and "id" (peer). A result other
            // than 200/202 shows toast_call_fail, and what=10021 is sent with peer, result and
            // call type in every case. Exceptions, including JSON errors, are logged and nothing
            // is sent.
            JSONObject resultJson = new JSONObject(para.pLocalMsgID);
            int callType = resultJson.getInt("t");
            String peerId = resultJson.getString("id");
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
        // Only iResult 6 has any effect: finduser is removed as if we had deleted them ourselves
        // (code 200, operation 0, no toast).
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
        // When ClientSession.isEnabled is false, the invitation screen is not opened. isSyncing is
        // cleared, a conference request carrying the URI and type is sent, and isEnabled is set
        // back to true, so the next invitation takes the else path.
        if (!ClientSession.isEnabled) {
            FileLogger.debug(TAG, "--- Media Channel Create ERROR ---");
            ClientSession.isSyncing = false;

            VersionInfo info = new VersionInfo();
            info.describe = conferenceURI;
            info.url = conferenceType;
            info.action = 1;
            info.type = 3;
            info.size = 0;
            // version carries our own SIP address built from the current user id.
            info.version = CommonUtils
                    .buildSipAddress(ClientSession.currentUser
                            .getUserId());
            info.flag = -1;
            ConfSignaling.sendConfRequest(info);

            ClientSession.isEnabled = true;
            return;
        } else {
            // Otherwise ConfCallingActivity starts with the URI, the type and isInvated=true;
            // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not
            // an activity.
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

        // Result of a join application. arg1 starts at 400 and becomes 200 for acceptance (1) or
        // 408 for timeout (3); rejection (2) and unknown values keep 400, and unknown values show
        // no toast.
        Message broadMsg = Message.obtain();
        broadMsg.what = 60;
        broadMsg.obj = groupId;
        broadMsg.arg1 = 400;
        switch (iResult) {
            case 1:
                broadMsg.arg1 = 200;

                CommonUtils.showToast(context.getString(R.string.req_join_accept, pGroupName));

                // Acceptance stores the group, adds a local join message and requests details, the
                // same steps as onContactChanged, but without checking whether the group is
                // already known.
                GroupInfo group = new GroupInfo();
                group.setGroupId(groupId);
                group.setOwnerId(ClientSession.currentUser.getUserId());
                group.setGroupName(pGroupName);
                group.setLastRefreshTime(System.currentTimeMillis());
                session.getContactManager().putGroup(group);
                dbManager.insertGroupInfo(group.toContentValues());

                Message2 msg = new Message2();
                msg.setMsgId(CommonUtils.randomUuid());
                msg.setUserId(ClientSession.currentUser.getUserId());
                msg.setGroupId(groupId);
                msg.setSendTime(System.currentTimeMillis());
                msg.setMsgType(0);
                msg.setContent(context.getString(R.string.join_group_success, pGroupName));
                msg.setSendType(0);
                msg.setReadStatus(1);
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
        // Both ends are stripped of the sip prefix. When sender is a joined group, receiver is the
        // member who wrote; otherwise receiver is the user whose conversation this is.
        String sender = CommonUtils.stripSipPrefix(cSender);
        String receiver = CommonUtils.stripSipPrefix(cReceiver);

        // The message is parsed with receiver as its sender and the current time formatted by
        // toGMTString, which parseMessageEntity reads back with Date(String).
        Message2 message = parseMessageEntity(cMessageText, receiver, new Date().toGMTString());

        boolean needNotify = false;
        int isNotify = 1;
        ConversationSummary conversationSummary = new ConversationSummary();
        ComponentName cn = CommonUtils.getTopActivity();
        // contains chooses the branch; if getGroup then returns null, the call ends without
        // storing anything or broadcasting.
        if (session.getContactManager().contains(sender)) {
            GroupInfo group = session.getContactManager().getGroup(
                    sender);
            if (group == null) {
                return;
            }

            isNotify = group.getIsNotify();
            message.setGroupId(group.getGroupId());
            conversationSummary.setSessionId(group.getGroupId());
            broadcastMessage.what = 34;
            // When the member's group card is stored, it replaces receiver as the name shown in
            // the summary.
            GroupMember member = dbManager.findGroupMember(sender,
                    receiver);
            if (member != null) {
                receiver = member.getUserCard();
            }
            broadcastMessage.obj = group.getGroupId();
            // A group message counts as read when the group is the open conversation and any
            // activity of this app is on top; the user branch instead requires DialogueActivity to
            // be on top.
            if (sender.equals(ClientSession.groupId)
                    && cn.getPackageName().equals(
                    UCSApplication.getInstance().getPackageName())) {
                message.setReadStatus(2);
                needNotify = false;
            } else {
                needNotify = true;

            }
            // 更新群组信息表,最后消息时间
            group.setLastRefreshTime(System.currentTimeMillis());
            dbManager.updateGroupInfo(group.getGroupId(), group.getOwnerId(),
                    group.toContentValues());
        } else {
            UserInfo user = session.getUserInfoManager().getUserInfo(
                    receiver);
            if (user == null) {
                return;
            }
            isNotify = user.getIsNotify();
            conversationSummary.setSessionId(user.getUserId());
            String displayName = user.getDisplayName();
            // The broadcast's what differs by branch: 34 with the group id, 32 with the user id.
            broadcastMessage.what = 32;
            broadcastMessage.obj = receiver;
            if (receiver.equals(ClientSession.groupId)
                    && cn.getClassName().equals(
                    DialogueActivity.class.getName())) {
                message.setReadStatus(2);
                needNotify = false;
            } else {
                needNotify = true;
            }
            // 更新好友信息表,最后消息时间
            user.setLastRefreshTime(System.currentTimeMillis());
            dbManager.updateUserInfo(user.getUserId(), user.getOwnerId(),
                    user.toContentValues());
            // receiver now holds the display name for the summary; the broadcast keeps the id set
            // above.
            receiver = displayName;
        }

        // The message row and the file merge are written with no transaction, and they are written
        // in every case, even when the message is stored as read.
        dbManager.insertMsgRecord(message.toContentValues());
        if (message.getMsgType() != 0) {// 音频、图片、视频消息
            FileInfo fileInfo = dbManager.findFileInfo(message
                    .getFileId());
            if (fileInfo != null) {
                if (TextUtils.isEmpty(fileInfo.getFilePath())
                        && !TextUtils.isEmpty(message.getFileInfo().getFilePath())) {
                    fileInfo.setFilePath(message.getFileInfo().getFilePath());
                    fileInfo.setThumbnail(message.getFileInfo().getThumbnail());

                    dbManager.updateFileInfo(message.getFileId(), fileInfo.toContentValues());
                }
                dbManager.updateFileShareCount(message.getFileId(), 1);
            } else {
                dbManager.insertFileInfo(message.getFileInfo().toContentValues());
            }
        }
        // Unread messages, and any message while the screen is off, go to the subscription
        // manager; the notification follows the isNotify and GuideActivity rules of
        // onGroupHistory, with a count of 1.
        if (needNotify || CommonUtils.isScreenOff()) {
            session.getSubscriptionManager().addMessage(message);
            if (isNotify == 1) {
                if (cn.getClassName().equals(GuideActivity.class.getName())
                        && !CommonUtils.isScreenOff()) {
                    // 如果在引导中，或者屏幕是显示的情况下，不弹出通知
                    showNotification(null);
                } else {
                    conversationSummary.setCount(1);
                    conversationSummary.setSenderName(receiver);
                    conversationSummary.setContent(ChatHelper.describeMessage(message));
                    conversationSummary.setTimestamp(System.currentTimeMillis());
                    session.getRegistrationManager().addSummary(
                            conversationSummary);
                    showNotification(conversationSummary);
                }
            }

        }
        // The message id is carried in the data bundle under "messageId".
        Bundle data = new Bundle();
        data.putString("messageId", message.getMsgId());
        broadcastMessage.setData(data);
        CommonUtils.broadcastMessage(broadcastMessage);
    }

    @Override
    public final void onOffsetEvent(String callingURI, int callingType) {
        FileLogger.debug(TAG, "callingURI = " + callingURI + ", callingType = "
                + callingType);
        // Incoming call: isBackground records whether the app was not in the foreground when the
        // call arrived.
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
            // The call is hung up through the media engine and both flags are reset, so the next
            // call goes through; no broadcast is sent and no screen is opened.
            ProxyLayer.engine().hangup();

            ClientSession.isSyncing = false;
            ClientSession.isEnabled = true;
            return;
        }

        // what=10001 is sent before IncomingCallActivity is started as a new task with callingURI,
        // callingType and isBackground.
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

        // The id used for removal and for the broadcast comes from usrURI, while the toast text
        // uses guri without stripping. Success runs the same cleanup as onGroupStatus, but the
        // broadcast here is what=64.
        String groupId = CommonUtils.stripSipPrefix(usrURI);
        if (iResult == 200 || iResult == 202) {
            session.getContactManager().removeGroup(groupId);
            session.getSubscriptionManager().removeConversation(groupId);
            dbManager.deleteGroupInfo(groupId,
                    ClientSession.currentUser.getUserId());
            dbManager.deleteGroupChat(ClientSession.currentUser.getUserId(), groupId);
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

        // Both the user and the group must be cached. A successful result then stores the user as
        // a member with role "member" and the card set to their user name; no broadcast is sent.
        UserInfo imUser = session.getUserInfoManager().getUserInfo(userId);
        GroupInfo imGroup = session.getContactManager().getGroup(groupId);
        if (imUser == null || imGroup == null) {
            return;
        }

        if ((iResult == 202 || iResult == 200)) {
            GroupMember imGroupMember = new GroupMember();
            imGroupMember.setGroupId(groupId);
            imGroupMember.setUserId(userId);
            imGroupMember.setUserCard(imUser.getUserName());
            imGroupMember.setUserRole("member");
            dbManager.insertGroupMember(imGroupMember.toContentValues());
        }
    }
}
