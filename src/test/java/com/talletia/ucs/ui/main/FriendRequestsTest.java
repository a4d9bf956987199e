/*
 * Checks the friend-request inbox. Three users send requests after login, and the badge on the
 * main screen must count them. The friends tab must flag them, and the inbox must list them newest
 * first. One request is agreed from its row, which must make the two users friends both locally
 * and on the IMS server. Another is denied from its invitation screen, which must send a deny
 * message and leave them unfriended. That denied notice is then deleted from the list and from the
 * local database.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.pop.InvitedAddFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest
{
    /**
     * Each ID is registered as a user on the IMS server before the app starts.
     */
    static final String ME = "10000601", AUNT = "10000602", UNCLE = "10000603", COUSIN = "10000604";

    /**
     * Casts the adapter item to GroupJoinRequest; a row holding any other type throws
     * ClassCastException.
     */
    static GroupJoinRequest notice(ListView list, int position)
    {
        return (GroupJoinRequest) list.getAdapter().getItem(position);
    }

    @Test
    public void requestsAreAgreedOrDeniedFromTheInboxAndTheInvitation()
    {
        ImsServer.addUser(ME, "pw601", "小明").cFaxNum = "1";
        // tvId is set to the same number as the guardian login saved below.
        WebServer.account(ME).tvId = "13800000601";
        ImsServer.addUser(AUNT, "pw602", "二姨");
        ImsServer.addUser(UNCLE, "pw603", "王叔叔");
        ImsServer.addUser(COUSIN, "pw604", "表哥");
        Device.saveGuardianLogin("13800000601", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        // The requests are sent after login in the order AUNT, UNCLE, COUSIN, and the inbox shows
        // them in reverse of that order.
        ImsServer.requestFriend(AUNT, ME, "我是二姨");
        ImsServer.requestFriend(UNCLE, ME, "我是王叔叔");
        ImsServer.requestFriend(COUSIN, ME, "我是表哥");
        assertTrue(Device.waitFor(() -> "3".equals(guide.newMsgBadge.getText().toString()), 5000));

        guide.findViewById(R.id.comm_title_right_layout).performClick();
        FriendTabBaseActivity tabs = Device.waitForScreen(FriendTabBaseActivity.class);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.friend_new_msg).getVisibility());
        // Tab "0" of the tab host is the friends list; its row 1 opens the inbox.
        FriendActivity friends = (FriendActivity) tabs.getLocalActivityManager().getActivity("0");
        friends.listView.performItemClick(RecentChatsTest.childAt(friends.listView, 1), 1, 1);
        FriendNoticeActivity inbox = Device.waitForScreen(FriendNoticeActivity.class);
        ListView list = inbox.findViewById(R.id.notice_list);
        assertEquals(3, list.getAdapter().getCount());
        // COUSIN asked last, so it is at position 0, UNCLE at 1 and AUNT at 2.
        assertEquals(COUSIN, notice(list, 0).getUserId());

        View aunt = RecentChatsTest.childAt(list, 2);
        aunt.findViewById(R.id.status).performClick();
        // The row is looked up again instead of reusing the earlier view, so the check reads the
        // status as the list now shows it.
        assertEquals("已同意", ((TextView) RecentChatsTest.childAt(list, 2).findViewById(R.id.status)).getText().toString());
        // Agreeing must add AUNT to the local user list within 5000 ms, and the IMS server must
        // record the friendship.
        assertTrue(Device.waitFor(() -> UCSApplication.getInstance().getSdkCore().getUserInfoManager().contains(AUNT), 5000));
        assertTrue(ImsServer.areFriends(AUNT, ME));

        list.performItemClick(RecentChatsTest.childAt(list, 1), 1, 1);
        InvitedAddFriendActivity invitation = Device.waitForScreen(InvitedAddFriendActivity.class);
        assertEquals("我是王叔叔", ((TextView) invitation.findViewById(R.id.invited_check_content)).getText().toString());
        invitation.findViewById(R.id.invited_deny).performClick();
        Device.waitForScreen(FriendNoticeActivity.class);
        assertEquals("已拒绝", ((TextView) RecentChatsTest.childAt(list, 1).findViewById(R.id.status)).getText().toString());
        // The first message UNCLE receives must carry DenyAdd in element 3.
        assertTrue(ImsServer.received(UNCLE).get(0)[3].contains("DenyAdd"));
        assertFalse(ImsServer.areFriends(UNCLE, ME));

        // The list's long-click listener is called directly on row 1 to bring up the delete
        // dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, RecentChatsTest.childAt(list, 1), 1, 1);
        Device.dialog().findViewById(R.id.delete).performClick();
        // Pumping lets the list refresh after the delete before its count is read.
        Device.pump();
        assertEquals(2, list.getAdapter().getCount());
        UcsDatabase db = UCSApplication.getInstance().getSdkHelper();
        // Walks every stored invite for ME; none may still belong to UNCLE.
        for (Object each : db.listNewInvites(ME))
        {
            assertFalse(UNCLE.equals(((GroupJoinRequest) each).getUserId()));
        }
    }
}
