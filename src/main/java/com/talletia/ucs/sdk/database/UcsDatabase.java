/*
 * Gives the rest of the SDK a single object for local storage. The constructor opens the database
 * through one UcsDatabaseHelper and builds one DAO per table on that helper. Apart from the three
 * transaction methods, each public method forwards to a single DAO. Write methods turn the DAO's
 * number into a status code through toResultCode, so callers see 0 or -1, while lookups hand back
 * the DAO's entity or list unchanged. Transactions run on the writable handle: call
 * beginTransaction, then setTransactionSuccessful once all writes have worked, and endTransaction
 * in every case.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.dao.CollectionInfoDao;
import com.talletia.ucs.sdk.dao.FileInfoDao;
import com.talletia.ucs.sdk.dao.FriendRecommendDao;
import com.talletia.ucs.sdk.dao.GroupInfoDao;
import com.talletia.ucs.sdk.dao.GroupMemberDao;
import com.talletia.ucs.sdk.dao.MsgRecordDao;
import com.talletia.ucs.sdk.dao.NewInviteDao;
import com.talletia.ucs.sdk.dao.NewsInfoDao;
import com.talletia.ucs.sdk.dao.PhoneRegisterDao;
import com.talletia.ucs.sdk.dao.ShareGroupDao;
import com.talletia.ucs.sdk.dao.UserAccountDao;
import com.talletia.ucs.sdk.dao.UserBehaviourDao;
import com.talletia.ucs.sdk.dao.UserFastReplyDao;
import com.talletia.ucs.sdk.dao.UserInfoDao;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.List;

public final class UcsDatabase {
    /**
     * Handle returned by the helper's getWritableDatabase, on which the transaction methods act.
     * FileInfoDao.addShareCount asks the same helper for its writable database, and
     * SQLiteOpenHelper hands back the same cached object, so that statement runs inside a
     * transaction begun here.
     */
    private SQLiteDatabase writableDb;

    private SQLiteDatabase readableDb;

    private UserAccountDao userAccountDao;

    private UserInfoDao userInfoDao;

    private GroupInfoDao groupInfoDao;

    private GroupMemberDao groupMemberDao;

    private MsgRecordDao msgRecordDao;

    private FileInfoDao fileInfoDao;

    private NewsInfoDao newsInfoDao;

    private UserFastReplyDao userFastReplyDao;

    private UserBehaviourDao userBehaviourDao;

    private PhoneRegisterDao phoneRegisterDao;

    private NewInviteDao newInviteDao;

    private ShareGroupDao shareGroupDao;

    private CollectionInfoDao collectionInfoDao;
    
    private FriendRecommendDao friendRecommendDao;

    /**
     * Opening the databases here makes the helper run onCreate or onUpgrade on the calling thread
     * when the file is new or older, so construction can do disk work. Every DAO is built on this
     * one helper.
     */
    public UcsDatabase(Context context) {
        SQLiteOpenHelper dbHelper = new UcsDatabaseHelper(context);

        writableDb = dbHelper.getWritableDatabase();
        readableDb = dbHelper.getReadableDatabase();

        userAccountDao = new UserAccountDao(dbHelper);
        userInfoDao = new UserInfoDao(dbHelper);
        groupInfoDao = new GroupInfoDao(dbHelper);
        groupMemberDao = new GroupMemberDao(dbHelper);
        msgRecordDao = new MsgRecordDao(dbHelper);
        fileInfoDao = new FileInfoDao(dbHelper);
        newsInfoDao = new NewsInfoDao(dbHelper);
        userFastReplyDao = new UserFastReplyDao(dbHelper);
        userBehaviourDao = new UserBehaviourDao(dbHelper);
        phoneRegisterDao = new PhoneRegisterDao(dbHelper);
        newInviteDao = new NewInviteDao(dbHelper);
        shareGroupDao = new ShareGroupDao(dbHelper);
        collectionInfoDao = new CollectionInfoDao(dbHelper);
        friendRecommendDao = new FriendRecommendDao(dbHelper);
    }

    // Maps a DAO result to 0 when it is not negative, otherwise to -1
    private static int toResultCode(long result) {
        // Zero counts as success, so an update or delete that matched no row also yields 0 and
        // cannot be told apart from one that changed rows. For example, 5 maps to 0, and -1 or any
        // lower value maps to -1.
        if (result > -1) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * As with every update here, 0 is returned even when no row matched the pair of userId and
     * ownerId.
     */
    public final int updateFriendRecommend(String userId, String ownerId, ContentValues values) {
        return toResultCode(friendRecommendDao.updateByUserAndOwner(userId, ownerId, values));
    }

    public final int insertUserBehaviour(ContentValues values) {
        return toResultCode(userBehaviourDao.insert(values));
    }

    public final int deleteUserInfo(String userId, String ownerId) {
        return toResultCode(userInfoDao.deleteUser(userId, ownerId));
    }

    public final int updateUserAccount(String account, ContentValues values) {
        return toResultCode(userAccountDao.updateByAccount(account, values));
    }

    public final List listGroupChatOlderThan(String userId, String groupId, long sendTime) {
        return msgRecordDao.findGroupChatOlderThan(userId, groupId, sendTime);
    }

    /**
     * Because of toResultCode the number of rows deleted is lost. Any successful delete returns 0.
     */
    public final int deleteChat(String account, String userId) {
        return toResultCode(msgRecordDao.deleteChat(account, userId));
    }

    /**
     * Must be paired with endTransaction. Only if setTransactionSuccessful was called in between
     * does endTransaction commit; otherwise the writes made since this call are rolled back.
     */
    public final void beginTransaction() {
        writableDb.beginTransaction();
    }

    public final int resetMsgUnreadStatus(String messageId) {
        return toResultCode(msgRecordDao.resetUnreadStatus(messageId));
    }

    public final List listShareGroupsByOwnerAndGroup(String ownerId, int groupId) {
        return shareGroupDao.findByOwnerAndGroup(ownerId, groupId);
    }

    public final int deleteFileInfo(String fileId) {
        return toResultCode(fileInfoDao.deleteByFileId(fileId));
    }

    public final int updateUserInfo(String userId, String ownerId, ContentValues values) {
        return toResultCode(userInfoDao.updateUser(userId, ownerId, values));
    }

    public final int updateFileInfo(String fileId, ContentValues values) {
        return toResultCode(fileInfoDao.updateByFileId(fileId, values));
    }

    public final int updateMsgRecord(String msgId, ContentValues values) {
        return toResultCode(msgRecordDao.updateByMsgId(msgId, values));
    }

    public final int insertFriendRecommend(ContentValues values) {
        return toResultCode(friendRecommendDao.insert(values));
    }

    public final int insertPhoneRegister(ContentValues values) {
        return toResultCode(phoneRegisterDao.insert(values));
    }

    /**
     * Suggestions come sorted by jointNumber, highest first, and the list is empty when the owner
     * has none.
     */
    public final List listFriendRecommends(String ownerId) {
        return friendRecommendDao.listByOwner(ownerId);
    }

    /**
     * Like deleteChat, a successful delete is reported as 0 and not as the number of rows.
     */
    public final int deleteGroupChat(String account, String userId) {
        return toResultCode(msgRecordDao.deleteGroupChat(account, userId));
    }

    public final int markGroupChatRead(String account, String userId) {
        return toResultCode(msgRecordDao.markGroupChatRead(account, userId));
    }

    /**
     * Returns null when the owner has no collection entry with that shareId.
     */
    public final ShareInfo findCollectionInfo(String ownerId, long shareId) {
        return collectionInfoDao.findByOwnerAndShareId(ownerId, shareId);
    }

    /**
     * fileId is the primary key of file_info, so inserting a fileId that is already stored cannot
     * add a second row.
     */
    public final int insertFileInfo(ContentValues values) {
        return toResultCode(fileInfoDao.insert(values));
    }

    /**
     * Deletes only a row where both owner and shareId match, and returns 0 even if nothing
     * matched.
     */
    public final int deleteCollectionInfo(String ownerId, long shareId) {
        return toResultCode(collectionInfoDao.deleteByOwnerAndShareId(ownerId, shareId));
    }

    public final UserInfo findUserInfo(String userId, String ownerId) {
        return userInfoDao.findUser(userId, ownerId);
    }

    public final int deleteUserInfosByOwner(String ownerId) {
        return toResultCode(userInfoDao.deleteByOwner(ownerId));
    }

    public final List listNewInvites(String ownerId) {
        return newInviteDao.findByOwner(ownerId);
    }

    public final int insertGroupInfo(ContentValues values) {
        return toResultCode(groupInfoDao.insert(values));
    }

    /**
     * shareId alone is the primary key of collection_info, so an entry whose shareId is already
     * stored cannot be added again, even for another owner.
     */
    public final int insertCollectionInfo(ContentValues values) {
        return toResultCode(collectionInfoDao.insert(values));
    }

    public final int deleteGroupInfo(String groupId, String ownerId) {
        return toResultCode(groupInfoDao.deleteByIds(groupId, ownerId));
    }

    public final List listGroupInfos(String ownerId) {
        return groupInfoDao.findByOwner(ownerId);
    }

    /**
     * Marks the open transaction to commit when endTransaction runs. Little or no database work
     * should follow before that call.
     */
    public final void setTransactionSuccessful() {
        writableDb.setTransactionSuccessful();
    }

    public final List searchGroupChat(String userId, String groupId, String content) {
        return msgRecordDao.searchGroupChatByContent(userId, groupId, content);
    }

    public final int deleteShareGroupsByOwnerAndGroup(String ownerId, int groupId) {
        return toResultCode(shareGroupDao.deleteByOwnerAndGroup(ownerId, groupId));
    }

    public final int deleteMsgRecord(String msgId) {
        return toResultCode(msgRecordDao.deleteByMsgId(msgId));
    }

    public final int updateNewsInfo(String newsId, ContentValues values) {
        return toResultCode(newsInfoDao.updateByNewsId(newsId, values));
    }

    /**
     * Commits if setTransactionSuccessful was called since beginTransaction and rolls back
     * otherwise. It should run even when a write threw, for example from a finally block.
     */
    public final void endTransaction() {
        writableDb.endTransaction();
    }

    public final int insertShareGroup(ContentValues values) {
        return toResultCode(shareGroupDao.insert(values));
    }

    public final int deletePhoneRegister(String userPhone) {
        return toResultCode(phoneRegisterDao.deleteByPhone(userPhone));
    }

    public final FileInfo findFileInfo(String fileId) {
        return fileInfoDao.findByFileId(fileId);
    }

    public final int markChatRead(String account, String userId) {
        return toResultCode(msgRecordDao.markChatRead(account, userId));
    }

    public final int updateNewInvite(int id, ContentValues values) {
        return toResultCode(newInviteDao.updateById(id, values));
    }

    public final int deleteUserBehaviour(int id) {
        return toResultCode(userBehaviourDao.deleteById(id));
    }

    public final Message2 findMsgRecord(String msgId) {
        return msgRecordDao.findByMsgId(msgId);
    }

    public final Message2 findOldestRecentGroupMsgRecord(String userId, String groupId) {
        return msgRecordDao.findOldestRecentGroup(userId, groupId);
    }

    public final List<com.talletia.ucs.sdk.entity.GroupMember> listGroupMembers(String groupId) {
        return groupMemberDao.findByGroupId(groupId);
    }

    public final Message2 findOldestRecentMsgRecord(String userId, String senderId) {
        return msgRecordDao.findOldestRecent(userId, senderId);
    }

    public final int insertGroupMember(ContentValues values) {
        return toResultCode(groupMemberDao.insert(values));
    }

    public final int updateGroupMember(String groupId, String userId, ContentValues values) {
        return toResultCode(groupMemberDao.updateByIds(groupId, userId, values));
    }

    public final int deleteFriendRecommend(String userId, String ownerId) {
        return toResultCode(friendRecommendDao.deleteByUserAndOwner(userId, ownerId));
    }

    public final List searchChat(String userId, String senderId, String content) {
        return msgRecordDao.searchChatByContent(userId, senderId, content);
    }

    public final List listChatNewerThan(String userId, String senderId, long sendTime) {
        return msgRecordDao.findChatNewerThan(userId, senderId, sendTime);
    }

    public final int deleteGroupMemberByUser(String groupId, String userId) {
        return toResultCode(groupMemberDao.deleteByIds(groupId, userId));
    }

    public final List listPhoneRegistersAll() {
        return phoneRegisterDao.findAll();
    }

    public final GroupInfo findGroupInfo(String groupId, String userId) {
        return groupInfoDao.findByIds(groupId, userId);
    }

    public final List listMsgRecordsByPair(String userId, String groupId) {
        return msgRecordDao.findGroupChat(userId, groupId);
    }

    public final int deleteNewInvite(int id) {
        return toResultCode(newInviteDao.deleteById(id));
    }

    public final List listChatOlderThan(String userId, String senderId, long sendTime) {
        return msgRecordDao.findChatOlderThan(userId, senderId, sendTime);
    }

    public final com.talletia.ucs.sdk.entity.GroupMember findGroupMember(String groupId, String userId) {
        return groupMemberDao.findByIds(groupId, userId);
    }

    public final List listUserInfos(String userId) {
        return userInfoDao.findUsersByOwner(userId);
    }

    /**
     * Removes every file_info row whose shareCount is below 1. The row count is reduced to 0 or
     * -1.
     */
    public final int deleteUnsharedFiles() {
        return toResultCode(fileInfoDao.deleteUnshared());
    }

    public final List listUserAccounts() {
        return userAccountDao.findAll();
    }

    public final int insertUserInfo(ContentValues values) {
        return toResultCode(userInfoDao.insert(values));
    }

    public final int insertMsgRecord(ContentValues values) {
        return toResultCode(msgRecordDao.insert(values));
    }

    public final int deleteGroupMember(String groupId) {
        return toResultCode(groupMemberDao.deleteByGroupId(groupId));
    }

    public final int updatePhoneRegister(String phone, ContentValues values) {
        return toResultCode(phoneRegisterDao.updateByPhone(phone, values));
    }

    /**
     * Returns only the file records whose shareCount is below 1, not every file.
     */
    public final List listFileInfos() {
        return fileInfoDao.listUnshared();
    }

    public final int insertUserAccount(ContentValues values) {
        return toResultCode(userAccountDao.insert(values));
    }

    public final int updateGroupInfo(String groupId, String userId, ContentValues values) {
        return toResultCode(groupInfoDao.updateByIds(groupId, userId, values));
    }

    public final List listGroupChatNewerThan(String account, String groupId, long sendTime) {
        return msgRecordDao.findGroupChatNewerThan(account, groupId, sendTime);
    }

    /**
     * Returns the owner's collection entries newest first by shareTime, or an empty list if there
     * are none.
     */
    public final List listCollectionInfos(String ownerId) {
        return collectionInfoDao.listByOwner(ownerId);
    }

    public final List listUserBehaviours(String userId) {
        return userBehaviourDao.findByUserId(userId);
    }

    public final int markNewInvitesHandled(String account) {
        return toResultCode(newInviteDao.markPendingHandled(account));
    }

    /**
     * shareCount is added to the stored count, not stored in its place: passing 1 turns a count of
     * 2 into 3, and -1 turns it into 1. Nothing is returned, so a fileId with no row goes
     * unnoticed.
     */
    public final void updateFileShareCount(String fileId, int shareCount) {
        fileInfoDao.addShareCount(fileId, shareCount);
    }

    public final List listMsgRecordsByGroupAndUser(String userId, String senderId) {
        return msgRecordDao.findChatHistory(userId, senderId);
    }

    public final List listUnreadMsgRecords(String account) {
        return msgRecordDao.findUnread(account);
    }

    /**
     * Unlike the other inserts, this returns the DAO's long result unmapped rather than 0 or -1.
     */
    public final long insertNewInvite(ContentValues values) {
        return newInviteDao.insert(values);
    }

    public final int markNewInvitesUserHandled(String userId) {
        return toResultCode(newInviteDao.markPendingUserHandled(userId));
    }

}
