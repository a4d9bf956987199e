/*
 * Fills the session's in-memory caches from the database and checks their counting and lookup
 * rules. Each test writes rows through UcsDatabase, loads them into one of ClientSession's
 * managers, then asserts on counts, keys and object identity. The helpers build received messages
 * and invites for the fixed owner ME.
 */
package com.talletia.ucs.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The caches ClientSession holds, filled from the store as the main screen fills them. */
@RunWith(RobolectricTestRunner.class)
public class SessionCacheTest
{
    private static final String ME = "13900000002";

    /**
     * Both come from the application singleton, so the tests work against the same store and
     * session the app uses.
     */
    private final UcsDatabase db = UCSApplication.getInstance().getSdkHelper();

    private final ClientSession session = UCSApplication.getInstance().getSdkCore();

    /**
     * Inserts a message received by ME from peer, in a group when groupId is given; readStatus
     * decides whether it counts as unread.
     */
    private void received(String msgId, String peer, String groupId, int readStatus)
    {
        Message2 m = new Message2();
        m.setMsgId(msgId);
        m.setUserId(ME);
        m.setSenderId(peer);
        if (groupId != null)
        {
            m.setGroupId(groupId);
        }
        m.setSendTime(System.currentTimeMillis());
        m.setSendType(2);
        m.setReadStatus(readStatus);
        db.insertMsgRecord(m.toContentValues());
    }

    @Test
    public void unreadCountsPerConversationAndDropsTheOpenOne()
    {
        // Three unread rows (status 1) and one read row (status 2) give an unread total of 3.
        received("m1", "p1", null, 1);
        received("m2", "p1", null, 1);
        received("m3", "p1", "g1", 1);
        received("m4", "p2", null, 2);
        UnreadCounter unread = session.getSubscriptionManager();
        // The counter is cleared first, because the session's counter may still hold entries from
        // other tests.
        unread.clear();
        unread.putAll(db.listUnreadMsgRecords(ME));

        // a group message counts for the group, not for its sender's 1:1 chat
        assertTrue(unread.hasUnread("p1") && unread.hasUnread("g1"));
        assertFalse(unread.hasUnread("p2"));
        assertEquals(3, unread.getUnreadMessageCount());
        // Marking p1 as the open conversation hides its two messages, leaving only the one from
        // g1.
        unread.setCurrentUri("p1");
        assertFalse(unread.hasUnread("p1"));
        assertEquals(1, unread.getUnreadMessageCount());
        unread.removeConversation("g1");
        assertEquals(0, unread.getUnreadMessageCount());
    }

    @Test
    public void noticeCountsSeparateFriendAndGroupNotices()
    {
        // Type 11 counts as a friend notice, and types 21 and 22 as group notices, per the counts
        // asserted below.
        long friend = invite("p1", null, 11);
        invite("p2", "g1", 22);
        invite("p3", "g2", 21);
        ConversationCache notices = session.getPresenceManager();
        notices.clear();
        for (Object o : db.listNewInvites(ME))
        {
            notices.addRequest((GroupJoinRequest) o);
        }
        assertEquals(1, notices.getFriendNoticeCount());
        assertEquals(2, notices.getGroupNoticeCount());
        assertEquals(3, notices.getUnreadNoticeCount());

        // a repeated request from the same user, for the same group and of the same kind
        GroupJoinRequest again = new GroupJoinRequest();
        again.setUserId("p3");
        again.setGroupId("g2");
        again.setSourceType(21);
        // A match needs the same user, group and source type; changing only the type to 22 finds
        // nothing.
        assertEquals("p3", notices.findRequest(again).getUserId());
        again.setSourceType(22);
        assertNull(notices.findRequest(again));

        // opening the friend notices marks them seen in memory (status 1)
        notices.getNotice((int) friend).setStatus(1);
        assertEquals(0, notices.getFriendNoticeCount());
        assertEquals(2, notices.getUnreadNoticeCount());
        // Notices are keyed by the row id that insertNewInvite returned, cast to int.
        notices.removeRequest((int) friend);
        assertNull(notices.getNotice((int) friend));
    }

    /**
     * Returns the new row's id, which later keys the notice in the cache.
     */
    private long invite(String from, String group, int type)
    {
        GroupJoinRequest r = new GroupJoinRequest();
        r.setOwnerId(ME);
        r.setUserId(from);
        if (group != null)
        {
            r.setGroupId(group);
        }
        r.setSourceType(type);
        return db.insertNewInvite(r.toContentValues());
    }

    @Test
    public void friendAndGroupLookupsAndTheOpenDialogue()
    {
        for (String id : new String[] { "p1", "p2" })
        {
            UserInfo u = new UserInfo();
            u.setUserId(id);
            u.setOwnerId(ME);
            db.insertUserInfo(u.toContentValues());
        }
        GroupInfo g = new GroupInfo();
        g.setGroupId("g1");
        g.setOwnerId(ME);
        g.setGroupName("family");
        db.insertGroupInfo(g.toContentValues());
        session.getUserInfoManager().putAll(db.listUserInfos(ME));
        session.getContactManager().putAll(db.listGroupInfos(ME));

        assertTrue(session.getUserInfoManager().contains("p2"));
        // A group id is not found among users, because users and groups are kept in separate
        // caches.
        assertFalse(session.getUserInfoManager().contains("g1"));
        // A null id returns false rather than throwing.
        assertFalse(session.getUserInfoManager().contains(null));
        assertEquals("family", session.getContactManager().getGroup("g1").getGroupName());
        assertFalse(session.getContactManager().contains("p1"));
        session.getUserInfoManager().removeUser("p2");
        assertNull(session.getUserInfoManager().getUserInfo("p2"));

        // the open dialogue's list: a resent message replaces its own entry; clear keeps the list
        received("a", "p1", null, 2);
        received("b", "p1", null, 2);
        ChatMessageList dialogue = session.getMediaManager();
        // Long.MAX_VALUE as the time bound returns the whole conversation, both messages.
        List<Message2> shown = new ArrayList<Message2>(db.listChatOlderThan(ME, "p1", Long.MAX_VALUE));
        dialogue.setMessages(shown);
        Message2 resent = db.findMsgRecord("a");
        resent.setReadStatus(0);
        // Replacement goes by msg id, so the list keeps two entries and now holds the resent
        // object.
        dialogue.replaceMessage(resent);
        assertSame(resent, dialogue.getMessage("a"));
        assertEquals(2, shown.size());
        dialogue.removeMessage("b");
        // Removal changes the caller's own list, which shows that setMessages keeps the reference
        // rather than a copy.
        assertEquals(1, shown.size());
        dialogue.clear();
        // clear empties that same list instead of swapping in a new one.
        assertSame(shown, dialogue.getMessages());
        assertEquals(0, shown.size());
    }
}
