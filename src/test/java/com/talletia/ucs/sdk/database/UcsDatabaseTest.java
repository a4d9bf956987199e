/*
 * Exercises UcsDatabase directly: messages with paging and read marks, files with share counts,
 * user profiles per owner, groups and members, invitations, collections, quick share groups,
 * friend recommendations and behaviour events. Every row belongs to ME. Inserts return 0 on
 * success, and an insert of a duplicate key returns -1. The counts checked assume the store holds
 * no other rows when each test starts.
 */
package com.talletia.ucs.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.BehaviourEvent;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.GroupShareInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store as the app's screens and IMS callbacks call it (values in the callers' forms). */
@RunWith(RobolectricTestRunner.class)
public class UcsDatabaseTest
{
    private static final String ME = "13900000001";

    private UcsDatabase db;

    @Before
    public void open()
    {
        db = UCSApplication.getInstance().getSdkHelper();
    }

    /**
     * Inserts one message and asserts success. The group id is set only when one is given, and a
     * message stored without one reads back with group id "-1".
     */
    private Message2 message(String peer, String groupId, long time, int sendType, int readStatus)
    {
        Message2 m = new Message2();
        m.setMsgId(CommonUtils.randomUuid());
        m.setUserId(ME);
        m.setSenderId(peer);
        if (groupId != null)
        {
            m.setGroupId(groupId);
        }
        m.setSendTime(time);
        m.setSendType(sendType);
        m.setReadStatus(readStatus);
        assertEquals(0, db.insertMsgRecord(m.toContentValues()));
        return m;
    }

    @Test
    public void chatPagesOlderAndNewerKeepsFilesAndMarksRead()
    {
        // Messages 1..25 are sent at 1000..25000. Even ones have send type 1 and read status 2,
        // odd ones send type 2 and read status 1, so 13 of them count as unread.
        for (int i = 1; i <= 25; i++)
        {
            message("p1", null, i * 1000L, i % 2 == 0 ? 1 : 2, i % 2 == 0 ? 2 : 1);
        }
        // The picture is stored first, then updated to message type 1 with file f1, and the file
        // row is inserted after the update.
        Message2 picture = message("p1", null, 30000L, 2, 1);
        picture.setMsgType(1);
        FileInfo file = new FileInfo();
        file.setFileId("f1");
        file.setFilePath("http://files/f1.jpg");
        picture.setFileId(file.getFileId());
        assertEquals(0, db.updateMsgRecord(picture.getMsgId(), picture.toContentValues()));
        assertEquals(0, db.insertFileInfo(file.toContentValues()));
        for (int i = 1; i <= 3; i++)
        {
            // Three messages from p1 in group g1, at 40001..40003, which the 1:1 queries for p1
            // must leave out.
            message("p1", "g1", 40000L + i, 2, 1);
        }
        message("p2", null, 50000L, 2, 1);

        // first page: the 20 newest of this 1:1 chat, newest first, no group messages
        List<Message2> page = db.listChatOlderThan(ME, "p1", Long.MAX_VALUE);
        assertEquals(20, page.size());
        assertEquals(30000L, page.get(0).getSendTime());
        Message2 stored = page.get(0);
        assertEquals("-1", stored.getGroupId());
        assertEquals("http://files/f1.jpg", db.findFileInfo(stored.getFileId()).getFilePath());
        // The test expects a newly inserted file to read back with a share count of 1.
        assertEquals(1, db.findFileInfo(stored.getFileId()).getShareCount());
        // older page from the oldest loaded time; newer page as the lookup screen pages
        assertEquals(6, db.listChatOlderThan(ME, "p1", page.get(19).getSendTime()).size());
        // The newer page runs oldest first: 4000..25000 and then 30000 make 23, cut to 20,
        // starting at 4000.
        List<Message2> newer = db.listChatNewerThan(ME, "p1", 3000L);
        assertEquals(20, newer.size());
        assertEquals(4000L, newer.get(0).getSendTime());
        // Returns the chat's latest message, at 30000.
        assertEquals(30000L, db.findOldestRecentMsgRecord(ME, "p1").getSendTime());
        assertEquals(3, db.listGroupChatOlderThan(ME, "g1", Long.MAX_VALUE).size());
        // Newer than 40001 leaves 40002 and 40003.
        assertEquals(2, db.listGroupChatNewerThan(ME, "g1", 40001L).size());

        // unread: 13 odd 1:1 + picture + 3 group + p2; opening a chat marks only that chat read
        assertEquals(18, db.listUnreadMsgRecords(ME).size());
        db.markChatRead(ME, "p1");
        // Marking p1's chat read leaves p1's three group messages unread, plus p2's message, so 4
        // remain.
        assertEquals(4, db.listUnreadMsgRecords(ME).size());
        db.markGroupChatRead(ME, "g1");
        List<Message2> left = db.listUnreadMsgRecords(ME);
        assertEquals(1, left.size());
        assertEquals("p2", left.get(0).getSenderId());

        // deleting the message drops the file's share count, and the file becomes unshared
        db.deleteMsgRecord(picture.getMsgId());
        // The share count goes from 1 to 0. The file row stays until deleteUnsharedFiles removes
        // rows that are no longer shared.
        db.updateFileShareCount("f1", -1);
        assertNull(db.findMsgRecord(picture.getMsgId()));
        assertEquals(1, db.listFileInfos().size());
        db.deleteUnsharedFiles();
        assertNull(db.findFileInfo("f1"));
        // clearing a friend's history leaves the group's
        db.deleteChat(ME, "p1");
        // After deleteChat, listMsgRecordsByGroupAndUser with p1 reads the 1:1 chat as empty,
        // while listMsgRecordsByPair with g1 still finds the group's three messages.
        assertEquals(0, db.listMsgRecordsByGroupAndUser(ME, "p1").size());
        assertEquals(3, db.listMsgRecordsByPair(ME, "g1").size());
    }

    @Test
    public void profilesFriendsAndStrangersByOwner()
    {
        // Owner "0" marks the signed-in user's own profile, ME marks a friend of ME, and "-1" a
        // stranger. One user may have one row per owner.
        UserInfo self = user(ME, "0", "me");
        UserInfo friend = user("p1", ME, "Bob");
        friend.setNoteName("bobby");
        assertEquals(0, db.insertUserInfo(self.toContentValues()));
        assertEquals(0, db.insertUserInfo(friend.toContentValues()));
        assertEquals(0, db.insertUserInfo(user("p2", ME, "Ann").toContentValues()));
        assertEquals(0, db.insertUserInfo(user("p1", "-1", "Bob as stranger").toContentValues()));
        // the same user once per owner
        assertEquals(-1, db.insertUserInfo(friend.toContentValues()));

        List<UserInfo> own = db.listUserInfos("0");
        assertEquals(1, own.size());
        assertEquals(ME, own.get(0).getUserId());
        List<UserInfo> friends = db.listUserInfos(ME);
        assertEquals(2, friends.size());
        assertEquals("Ann", friends.get(0).getUserName());
        // The display name is the note name once one is set.
        assertEquals("bobby", friends.get(1).getDisplayName());
        assertEquals("Bob as stranger", db.findUserInfo("p1", "-1").getUserName());

        friend.setLastRefreshTime(123L);
        // Updates are keyed by user id and owner id together, so the stranger row for p1 is
        // untouched.
        db.updateUserInfo(friend.getUserId(), friend.getOwnerId(), friend.toContentValues());
        assertEquals(123L, db.findUserInfo("p1", ME).getLastRefreshTime());
        db.deleteUserInfo("p1", ME);
        assertNull(db.findUserInfo("p1", ME));
        assertEquals("Bob as stranger", db.findUserInfo("p1", "-1").getUserName());
        // Deleting by owner "0" removes only the own profile, and Ann stays as a friend.
        db.deleteUserInfosByOwner("0");
        assertEquals(0, db.listUserInfos("0").size());
        assertEquals(1, db.listUserInfos(ME).size());
    }

    private UserInfo user(String id, String owner, String name)
    {
        UserInfo u = new UserInfo();
        u.setUserId(id);
        u.setOwnerId(owner);
        u.setUserName(name);
        return u;
    }

    @Test
    public void groupsMembersAndRoles()
    {
        GroupInfo home = new GroupInfo();
        home.setGroupId("g1");
        home.setOwnerId(ME);
        home.setGroupName("family");
        home.setIsNotify(1);
        assertEquals(0, db.insertGroupInfo(home.toContentValues()));
        home.setIsNotify(0);
        // Group updates are keyed by group id and owner id, and the stored notify flag reads back
        // as 0.
        db.updateGroupInfo(home.getGroupId(), home.getOwnerId(), home.toContentValues());
        assertEquals(0, ((GroupInfo) db.listGroupInfos(ME).get(0)).getIsNotify());

        member("g1", ME, "me", "admin");
        member("g1", "p1", "Bob", "member");
        // p1 is in two groups with different roles, so member lookups must match on both group and
        // user.
        member("g2", "p1", "Bob", "admin");
        assertEquals("member", db.findGroupMember("g1", "p1").getUserRole());
        assertEquals(2, db.listGroupMembers("g1").size());

        GroupMember bob = db.findGroupMember("g1", "p1");
        bob.setUserRole("admin");
        bob.setUserCard("uncle Bob");
        db.updateGroupMember("g1", "p1", bob.toContentValues());
        assertEquals("uncle Bob", db.findGroupMember("g1", "p1").getUserCard());
        assertEquals("admin", db.findGroupMember("g1", "p1").getUserRole());
        db.deleteGroupMemberByUser("g1", "p1");
        assertEquals(1, db.listGroupMembers("g1").size());
        // deleteGroupMember clears every member of g1, while p1's row in g2 keeps its admin role.
        db.deleteGroupMember("g1");
        assertEquals(0, db.listGroupMembers("g1").size());
        assertEquals("admin", db.findGroupMember("g2", "p1").getUserRole());
    }

    private void member(String group, String id, String card, String role)
    {
        GroupMember m = new GroupMember();
        m.setGroupId(group);
        m.setUserId(id);
        m.setUserCard(card);
        m.setUserRole(role);
        assertEquals(0, db.insertGroupMember(m.toContentValues()));
    }

    @Test
    public void invitationsGoFromPendingToHandled()
    {
        // insertNewInvite returns the row id. The join request is inserted after the group invite
        // and gets the higher id. The source types 11, 22 and 21 are stored as given.
        int friendRequest = invite("p1", null, 11);
        int groupInvite = invite("p2", "g1", 22);
        int joinRequest = invite("p3", "g2", 21);
        assertTrue(friendRequest > 0 && joinRequest > groupInvite);

        List<GroupJoinRequest> all = db.listNewInvites(ME);
        assertEquals(3, all.size());
        // The list runs newest first: the join request, then the group invite, then the friend
        // request, whose group id reads back as "-1" because none was set.
        assertEquals(joinRequest, all.get(0).getRequestId());
        assertEquals("-1", all.get(2).getGroupId());

        // the friend notice list marks friend requests seen, the group one group notices
        db.markNewInvitesHandled(ME);
        // markNewInvitesHandled sets the friend request to 1 and leaves the group invite at 0.
        // markNewInvitesUserHandled then sets both group rows to 1.
        assertEquals(1, status(friendRequest));
        assertEquals(0, status(groupInvite));
        db.markNewInvitesUserHandled(ME);
        assertEquals(1, status(groupInvite));
        assertEquals(1, status(joinRequest));

        // Element 1 is the group invite, whose status becomes 2 through an update keyed by request
        // id.
        GroupJoinRequest accepted = all.get(1);
        accepted.setStatus(2);
        db.updateNewInvite(accepted.getRequestId(), accepted.toContentValues());
        assertEquals(2, status(groupInvite));
        db.deleteNewInvite(friendRequest);
        assertEquals(2, db.listNewInvites(ME).size());
    }

    private int invite(String from, String group, int type)
    {
        GroupJoinRequest r = new GroupJoinRequest();
        r.setOwnerId(ME);
        r.setUserId(from);
        if (group != null)
        {
            r.setGroupId(group);
        }
        r.setSourceType(type);
        return (int) db.insertNewInvite(r.toContentValues());
    }

    /**
     * Returns the status of the request with this id in ME's list, or -9 if none is found.
     */
    private int status(int requestId)
    {
        for (Object o : db.listNewInvites(ME))
        {
            if (((GroupJoinRequest) o).getRequestId() == requestId)
            {
                return ((GroupJoinRequest) o).getStatus();
            }
        }
        return -9;
    }

    @Test
    public void collectionsKeepTheirFilesAndShareCounts()
    {
        FileInfo file = new FileInfo();
        file.setFileId("f2");
        file.setFilePath("/sdcard/v.mp4");
        file.setDuration(12);
        db.insertFileInfo(file.toContentValues());
        // collecting a received video: the file gets one more user, the collection its row
        for (long shareId : new long[] { 1000L, 2000L })
        {
            ShareInfo info = new ShareInfo();
            info.setShareId(shareId);
            info.setOwnerId(ME);
            info.setFromId("g1");
            info.setFileId("f2");
            info.setShareType(3);
            info.setShareTime(shareId);
            assertEquals(0, db.insertCollectionInfo(info.toContentValues()));
            db.updateFileShareCount("f2", 1);
        }
        assertEquals(3, db.findFileInfo("f2").getShareCount());
        List<ShareInfo> collections = db.listCollectionInfos(ME);
        assertEquals(2, collections.size());
        // Collections list newest first, so the one with share id 2000 comes before 1000.
        assertEquals(2000L, collections.get(0).getShareId());
        assertEquals(12, db.findFileInfo(collections.get(0).getFileId()).getDuration());
        assertEquals("g1", db.findCollectionInfo(ME, 1000L).getFromId());
        db.deleteCollectionInfo(ME, 1000L);
        assertEquals(1, db.listCollectionInfos(ME).size());
    }

    @Test
    public void quickGroupsRecommendsAndBehavioursReadBackUnderTheirWrittenNames()
    {
        // quick group 2 saved as FileShareActivity.saveQuickGroup does: delete, then insert
        for (String[] members : new String[][] { { "p1", "p2" }, { "p3" } })
        {
            // Mirrors a save: delete the quick group, insert its members, and sum the return
            // codes. A sum of 0 means every step succeeded, and only then is the transaction
            // marked successful.
            db.beginTransaction();
            int result = db.deleteShareGroupsByOwnerAndGroup(ME, 2);
            for (String id : members)
            {
                GroupShareInfo m = new GroupShareInfo();
                m.setGroupId(2);
                m.setOwnerId(ME);
                m.setShareId(id);
                result += db.insertShareGroup(m.toContentValues());
            }
            assertEquals(0, result);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        List<GroupShareInfo> quick = db.listShareGroupsByOwnerAndGroup(ME, 2);
        // The second save deleted p1 and p2 before inserting p3, so only p3 remains. Quick group 1
        // was never written.
        assertEquals(1, quick.size());
        assertEquals("p3", quick.get(0).getShareId());
        assertEquals(0, db.listShareGroupsByOwnerAndGroup(ME, 1).size());

        // recommendations as FriendRecommendCallback stores them and SearchResultDeleteListener drops them
        UserInfo rec = new UserInfo();
        rec.setUserId("p4");
        rec.setOwnerId(ME);
        rec.setUserName("Cat");
        rec.setJointNumber(3);
        // Recommendations are stored from the brief content values, including the joint number,
        // which reads back as 3.
        assertEquals(0, db.insertFriendRecommend(rec.toBriefContentValues()));
        List<UserInfo> recs = db.listFriendRecommends(ME);
        // contains compares by UserInfo.equals against the row read back.
        assertTrue(recs.contains(rec));
        assertEquals(3, recs.get(0).getJointNumber());
        db.deleteFriendRecommend(recs.get(0).getUserId(), recs.get(0).getOwnerId());
        assertEquals(0, db.listFriendRecommends(ME).size());

        // behaviour events recorded for the current user are listed by UserBehaviourService's id
        UserInfo previous = ClientSession.currentUser;
        ClientSession.currentUser = user(ME, "0", "me");
        try
        {
            // Sending the text records one behaviour event under the current user's id, and it is
            // read back by that id.
            CommonUtils.sendTextMessage("OPEN_CHAT");
            List<BehaviourEvent> events = db.listUserBehaviours(ClientSession.currentUser.getUserId());
            assertEquals(1, events.size());
            assertEquals("OPEN_CHAT", events.get(0).getEvent());
            db.deleteUserBehaviour(events.get(0).getRecordId());
            assertEquals(0, db.listUserBehaviours(ME).size());
        }
        finally
        {
            ClientSession.currentUser = previous;
        }
    }
}
