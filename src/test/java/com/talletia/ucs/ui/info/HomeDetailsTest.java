/*
 * Walks the admin of a home through every row of its details screen, then dismisses the home. The
 * signed-in user creates the group, which is what gives it the admin rights used here. The edit
 * helper does the shared round trip through CardEditActivity for the name, notice and card rows.
 * The order matters: a member is removed before the count of 2 is checked, and dismissing comes
 * last because it ends the group on the server and in the contact manager.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.view.SlipButton;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeDetailsTest
{
    /** The admin's home details: name, notice, own card, members (search, card, removal), notify, history, dismiss. */
    @Test
    public void homeDetailsAsAdmin()
    {
        Device.saveGuardianLogin("13900000301", "guardian1");
        ImsServer.addUser("20000301", "pw1", "我");
        WebServer.account("20000301").tvId = "13900000301";
        ImsServer.addUser("20000302", "pw2", "奶奶");
        ImsServer.addUser("20000303", "pw3", "小叔");
        // The signed-in user 20000301 creates the group with the two others as members; the
        // returned id is used as the key for every server and database check below.
        String home = ImsServer.createGroup("20000301", "幸福一家", false, "20000302", "20000303");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        ImsServer.sendMessage("20000302", home, "大家好");
        UcsDatabase db = UCSApplication.getInstance().getSdkHelper();

        Screens.clickRow(guide.findViewById(R.id.guide_list), "幸福一家");
        DialogueActivity chat = Device.waitForScreen(DialogueActivity.class);
        chat.findViewById(R.id.dialogueUserInfo).performClick();
        ChatDetailGroupActivity details = Device.waitForScreen(ChatDetailGroupActivity.class);
        // The details are loaded before any row is edited, so the edits are not overwritten by a
        // later load.
        Device.pump();
        edit(details, R.id.chat_detail_groupname_layout, "快乐一家");
        edit(details, R.id.chat_detail_groupsignature_layout, "周末聚餐");
        edit(details, R.id.chat_groupcard_layout, "爸爸");
        assertEquals("快乐一家", Screens.text(details, R.id.tv_group_name));
        assertEquals("周末聚餐", Screens.text(details, R.id.tv_group_signature));
        assertEquals("爸爸", Screens.text(details, R.id.tv_group_card));
        // ImsServer.members maps each user id to an array whose first entry is that member's card,
        // so this proves the own card reached the server and not just the screen.
        assertEquals("爸爸", ImsServer.members(home).get("20000301")[0]);
        // The new name is also written to the local group row read by (group id, own id).
        assertEquals("快乐一家", db.findGroupInfo(home, "20000301").getGroupName());

        details.findViewById(R.id.chat_groupmember_label_layout).performClick();
        HomeMemberActivity members = Device.waitForScreen(HomeMemberActivity.class);
        // Three rows: the creator plus the two invited members.
        assertEquals(3, ((ListView) members.findViewById(R.id.home_member_list)).getAdapter().getCount());
        ((EditText) members.findViewById(R.id.home_member_search)).setText("小");
        ListView found = members.findViewById(R.id.home_search_list);
        assertEquals(1, found.getAdapter().getCount());
        Screens.clickRow(found, "小叔");
        ImUserInfoActivity card = Device.waitForScreen(ImUserInfoActivity.class);
        Device.pump();
        // The same edit helper works here because it waits for the class of the screen it started
        // from, ImUserInfoActivity in this case.
        edit(card, R.id.panel_membercard, "三叔");
        assertEquals("三叔", ImsServer.members(home).get("20000303")[0]);
        assertEquals("三叔", Screens.text(card, R.id.membercard_textView));
        // The removal needs admin rights, which the creator holds; the confirm dialog must be
        // accepted before anything is sent.
        card.findViewById(R.id.imusercard_remove_member).performClick();
        Screens.confirm();
        Device.pump();
        assertFalse(ImsServer.members(home).containsKey("20000303"));
        // Once the person is no longer in the group, the member-card panel is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.imusercard_membercard_layout).getVisibility());
        Device.back();
        Device.waitForScreen(HomeMemberActivity.class);
        // This is the same HomeMemberActivity instance as before, so the count of 2 shows the list
        // refreshes when the screen returns to the top, not only when it is created.
        assertEquals(2, ((ListView) members.findViewById(R.id.home_member_list)).getAdapter().getCount());
        Device.back();

        details = Device.waitForScreen(ChatDetailGroupActivity.class);
        Screens.slide(details.findViewById(R.id.slipbutton_msg_notify), false);
        // The group's notify flag is stored per user, looked up by (group id, own id), and becomes
        // 0 after sliding off.
        assertEquals(0, db.findGroupInfo(home, "20000301").getIsNotify());
        Device.back();
        chat.findViewById(R.id.dialogueUserInfo).performClick();
        details = Device.waitForScreen(ChatDetailGroupActivity.class);
        assertFalse(((SlipButton) details.findViewById(R.id.slipbutton_msg_notify)).isChecked());

        details.findViewById(R.id.delete_chat_history_layout).performClick();
        Screens.confirm();
        // The argument order here is own id first, then group id, unlike findGroupInfo above.
        assertTrue(db.listGroupChatOlderThan("20000301", home, Long.MAX_VALUE).isEmpty());

        // For the admin this button dismisses the whole home; after confirming, the app goes back
        // to the guide screen.
        details.findViewById(R.id.btn_group_delete).performClick();
        Screens.confirm();
        Device.waitForScreen(GuideActivity.class);
        // A null member map means the group no longer exists on the server, not just that it is
        // empty.
        assertNull(ImsServer.members(home));
        assertNull(UCSApplication.getInstance().getSdkCore().getContactManager().getGroup(home));
    }

    /**
     * Taps a row, types the value into CardEditActivity, taps finish and waits until a screen of
     * the starting class is on top again. Taking the class from the screen lets one helper serve
     * both the details and the member-card screens. The last pump lets the saved result reach the
     * views before the caller reads them.
     */
    private static void edit(Activity screen, int row, String value)
    {
        screen.findViewById(row).performClick();
        CardEditActivity edit = Device.waitForScreen(CardEditActivity.class);
        ((EditText) edit.findViewById(R.id.card_edit_edit)).setText(value);
        edit.findViewById(R.id.card_edit_finish).performClick();
        Device.waitForScreen(screen.getClass());
        Device.pump();
    }
}
