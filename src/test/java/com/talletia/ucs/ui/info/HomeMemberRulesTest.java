/*
 * Checks what a plain member of a home may not do, then has that member quit. Another user creates
 * the group, so the signed-in user joins without admin rights. Each refused action is tapped, and
 * the test then asserts that the same activity is still on top, which means no editor opened.
 * Quitting must remove only the signed-in user from the server group and drop the group from the
 * local contact manager.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMemberRulesTest
{
    /** A plain member may not rename the home nor remove or re-card others; quitting closes details and chat. */
    @Test
    public void plainMemberRulesAndQuit()
    {
        Device.saveGuardianLogin("13900001101", "guardian1");
        ImsServer.addUser("20001101", "pw1", "我");
        WebServer.account("20001101").tvId = "13900001101";
        ImsServer.addUser("20001102", "pw2", "爷爷");
        ImsServer.addUser("20001103", "pw3", "姑姑");
        // The grandfather's account 20001102 creates the group, so the signed-in user 20001101 is
        // only a member.
        String home = ImsServer.createGroup("20001102", "老家", false, "20001101", "20001103");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        ImsServer.sendMessage("20001102", home, "吃饭了");

        Screens.clickRow(guide.findViewById(R.id.guide_list), "老家");
        Device.waitForScreen(DialogueActivity.class).findViewById(R.id.dialogueUserInfo).performClick();
        ChatDetailGroupActivity details = Device.waitForScreen(ChatDetailGroupActivity.class);
        Device.pump();
        // A hidden arrow marks the name row as not editable for a plain member.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.chat_groupname_label_arrow).getVisibility());
        // For a non-admin the same button reads as quit instead of dismiss.
        assertEquals("退出家庭", Screens.text(details, R.id.btn_group_delete));
        // Both taps must open nothing: after the pump the very same details instance is still on
        // top.
        details.findViewById(R.id.chat_detail_groupname_layout).performClick();
        details.findViewById(R.id.chat_detail_groupsignature_layout).performClick();
        Device.pump();
        assertSame(details, Device.top());

        details.findViewById(R.id.chat_groupmember_label_layout).performClick();
        HomeMemberActivity members = Device.waitForScreen(HomeMemberActivity.class);
        // The screen dump is passed as the assertion message, so a failure shows what was
        // rendered; the creator's row carries the owner tag.
        assertTrue(Device.describe(members), Device.describe(members).contains("[爷爷] [群主]"));
        assertTrue(Device.describe(members).contains("[我] [我]"));
        Screens.clickRow(members.findViewById(R.id.home_member_list), "姑姑");
        ImUserInfoActivity card = Device.waitForScreen(ImUserInfoActivity.class);
        Device.pump();
        // A plain member can still see another member's card, but cannot remove that member or
        // open more actions.
        assertEquals(View.VISIBLE, card.findViewById(R.id.imusercard_membercard_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.imusercard_remove_member).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.membercard_more).getVisibility());
        // Tapping the card panel must not open an editor for someone else's card.
        card.findViewById(R.id.panel_membercard).performClick();
        Device.pump();
        assertSame(card, Device.top());
        // Two backs leave the card and the member list and return to the details screen.
        Device.back();
        Device.back();

        details.findViewById(R.id.btn_group_delete).performClick();
        // Quitting asks for confirmation before anything is sent.
        assertTrue(Device.describe(details).contains("确定退出该家庭吗？"));
        Screens.confirm();
        Device.waitForScreen(GuideActivity.class);
        // Only the quitter leaves; the group stays on the server with its other members, while the
        // local contact manager forgets it.
        assertFalse(ImsServer.members(home).containsKey("20001101"));
        assertTrue(ImsServer.members(home).containsKey("20001103"));
        assertNull(UCSApplication.getInstance().getSdkCore().getContactManager().getGroup(home));
    }
}
