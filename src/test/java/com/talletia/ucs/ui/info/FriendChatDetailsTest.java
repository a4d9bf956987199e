/*
 * Drives a friend's chat-details screen from start to end under Robolectric. The test gives
 * ImsServer two befriended users and one incoming message, opens the chat from the guide list, and
 * then visits the details screen three times. Each pass checks the screen and also the store
 * behind it. The notify switch is checked against the user row in the database. Clearing history
 * is checked against the chat table and the dialogue. Creating a home is checked against the
 * contact manager and the server's member list.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.common.view.SlipButton;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.ui.main.HomeCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendChatDetailsTest
{
    /** A friend chat's details: notifications off (kept), history cleared, a home started with the friend. */
    @Test
    public void friendChatDetails()
    {
        // The guardian login and the account's tvId carry the same value, so the app signs in as
        // the IMS user 20000401 set up here.
        Device.saveGuardianLogin("13900000401", "guardian1");
        ImsServer.addUser("20000401", "pw1", "我");
        WebServer.account("20000401").tvId = "13900000401";
        ImsServer.addUser("20000402", "pw2", "小芳");
        ImsServer.makeFriends("20000401", "20000402");
        // This message is the chat content that must be gone from the dialogue after the history
        // is cleared.
        ImsServer.sendMessage("20000402", "20000401", "吃饭了吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        UcsDatabase db = UCSApplication.getInstance().getSdkHelper();

        Screens.clickRow(guide.findViewById(R.id.guide_list), "小芳");
        DialogueActivity chat = Device.waitForScreen(DialogueActivity.class);
        chat.findViewById(R.id.dialogueUserInfo).performClick();
        ChatDetailFriendActivity details = Device.waitForScreen(ChatDetailFriendActivity.class);
        SlipButton notify = details.findViewById(R.id.slipbutton_msg_notify);
        // Notifications start on for a new friend, so the slide below is a real change.
        assertTrue(notify.isChecked());
        Screens.slide(notify, false);
        // The row is looked up with the friend's id first and the signed-in user's id second;
        // sliding off stores 0 in it.
        assertEquals(0, db.findUserInfo("20000402", "20000401").getIsNotify());
        // Leaving and reopening builds a new details screen, so the unchecked switch below must
        // come from storage and not from the old view.
        Device.back();
        chat.findViewById(R.id.dialogueUserInfo).performClick();
        details = Device.waitForScreen(ChatDetailFriendActivity.class);
        assertFalse(((SlipButton) details.findViewById(R.id.slipbutton_msg_notify)).isChecked());

        details.findViewById(R.id.delete_chat_history_layout).performClick();
        Screens.confirm();
        assertEquals("聊天记录已删除", ShadowToast.getTextOfLatestToast());
        // With Long.MAX_VALUE as the cutoff every message counts as older, so an empty list means
        // no message between the two users is left.
        assertTrue(db.listChatOlderThan("20000401", "20000402", Long.MAX_VALUE).isEmpty());
        Device.back();
        // The dialogue found after going back must no longer render the deleted message.
        assertFalse(Device.describe(Device.waitForScreen(DialogueActivity.class)).contains("吃饭了吗"));

        chat.findViewById(R.id.dialogueUserInfo).performClick();
        Device.waitForScreen(ChatDetailFriendActivity.class).findViewById(R.id.user_add).performClick();
        HomeCreateActivity create = Device.waitForScreen(HomeCreateActivity.class);
        ((EditText) create.findViewById(R.id.home_create_name_text)).setText("好姐妹");
        // The title bar's right button submits the new home, and control returns to the details
        // screen.
        create.findViewById(R.id.comm_title_tv_right).performClick();
        Device.waitForScreen(ChatDetailFriendActivity.class);
        // The loop keeps the last group with the typed name; null afterwards means the new home
        // never reached the contact manager.
        GroupInfo home = null;
        for (GroupInfo g : UCSApplication.getInstance().getSdkCore().getContactManager().getAll().values())
        {
            home = "好姐妹".equals(g.getGroupName()) ? g : home;
        }
        assertNotNull(home);
        // The friend only appears as a member once it accepts on the server side, so the test
        // answers the invite before checking membership.
        ImsServer.answerInvite("20000402", home.getGroupId(), true);
        assertTrue(ImsServer.members(home.getGroupId()).containsKey("20000402"));
    }
}
