/*
 * Checks the homes inbox. Two join requests to the user's own home and one invitation to another
 * home arrive after login. The main screen badge must reach 3 and the homes tab must flag them.
 * The inbox must list them newest first. One join request is agreed from its row, the invitation
 * is agreed on its own screen, and the newest notice is deleted from both the list and the local
 * database. Every agreement is also checked on the IMS server's member list.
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
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.pop.InvitedAddHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeNoticesTest
{
    static final String ME = "10000901", AUNT = "10000902", COUSIN = "10000903";

    @Test
    public void joinRequestsAndInvitationsAreAnsweredAndNoticesDeleted()
    {
        ImsServer.addUser(ME, "pw901", "小明");
        WebServer.account(ME).tvId = "13800000901";
        ImsServer.addUser(AUNT, "pw902", "二姨");
        ImsServer.addUser(COUSIN, "pw903", "表哥");
        // mine is owned by ME and receives the join requests; theirs is owned by AUNT and is the
        // home ME is invited to.
        String mine = ImsServer.createGroup(ME, "新家", true);
        String theirs = ImsServer.createGroup(AUNT, "李家", true);
        Device.saveGuardianLogin("13800000901", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        // The order AUNT join, AUNT invite, COUSIN join fixes the inbox positions: COUSIN at 0,
        // the invite at 1 and AUNT's request at 2.
        ImsServer.askToJoin(AUNT, mine);
        ImsServer.inviteToGroup(AUNT, theirs, ME);
        ImsServer.askToJoin(COUSIN, mine);
        assertTrue(Device.waitFor(() -> "3".equals(guide.newMsgBadge.getText().toString()), 5000));

        guide.findViewById(R.id.comm_title_right_layout).performClick();
        FriendTabBaseActivity tabs = Device.waitForScreen(FriendTabBaseActivity.class);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.group_new_msg).getVisibility());
        tabs.findViewById(R.id.friend_tab_group).performClick();
        Device.pump();
        // Tab "1" holds the homes list; its row 1 opens the notice inbox.
        ListView homes = tabs.getLocalActivityManager().getActivity("1").findViewById(R.id.home_list);
        homes.performItemClick(RecentChatsTest.childAt(homes, 1), 1, 1);
        HomeNoticeActivity inbox = Device.waitForScreen(HomeNoticeActivity.class);
        ListView list = inbox.findViewById(R.id.notice_list);
        assertEquals(3, list.getCount());
        assertEquals(COUSIN, ((GroupJoinRequest) list.getItemAtPosition(0)).getUserId());

        // Agreeing from the row's status button must add AUNT to mine on the server within 5000
        // ms.
        RecentChatsTest.childAt(list, 2).findViewById(R.id.status).performClick();
        assertTrue(Device.waitFor(() -> ImsServer.members(mine).containsKey(AUNT), 5000));
        // The agreed request's status must now be 2.
        assertEquals(2, ((GroupJoinRequest) list.getItemAtPosition(2)).getStatus());

        list.performItemClick(RecentChatsTest.childAt(list, 1), 1, 1);
        InvitedAddHomeActivity invitation = Device.waitForScreen(InvitedAddHomeActivity.class);
        // The invitation screen must show the name of AUNT's home.
        assertEquals("李家", ((TextView) invitation.findViewById(R.id.invite_group_name)).getText().toString());
        invitation.findViewById(R.id.invited_group_agree).performClick();
        Device.waitForScreen(HomeNoticeActivity.class);
        // Accepting must add the home to the local contact manager and add ME to its server
        // members.
        assertTrue(Device.waitFor(() -> UCSApplication.getInstance().getSdkCore().getContactManager().contains(theirs), 5000));
        assertTrue(ImsServer.members(theirs).containsKey(ME));

        // The long-click listener is called directly on row 0, COUSIN's request, to bring up the
        // delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, RecentChatsTest.childAt(list, 0), 0, 0);
        Device.dialog().findViewById(R.id.delete).performClick();
        // Pumping lets the list refresh after the delete before its count is read.
        Device.pump();
        assertEquals(2, list.getCount());
        // No stored invite for ME may still belong to COUSIN.
        for (Object each : UCSApplication.getInstance().getSdkHelper().listNewInvites(ME))
        {
            assertFalse(COUSIN.equals(((GroupJoinRequest) each).getUserId()));
        }
    }
}
