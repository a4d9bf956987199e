/*
 * Works a friend's card, opened from the chat on the recent list through the chat details. On the
 * card the phone can be dialled or messaged, a note name set and the friend deleted. Deleting
 * closes the card, details and chat. A second friend's card opens a chat with that friend. Two
 * friends are set up on the fake IM and web servers, each with a message so they appear in the
 * recent list. Checks read the screens, the intents started outside the app, the servers and the
 * SDK's stored user info.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.main.GuideActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendCardTest
{
    /** A friend's card: phone, note name, delete (card, details and chat close); another's: send a message. */
    @Test
    public void friendCardActions()
    {
        // The same number is the first argument here and the account's tvId below, linking this
        // login to user 20000201.
        Device.saveGuardianLogin("13900000201", "guardian1");
        ImsServer.addUser("20000201", "pw1", "我");
        WebServer.account("20000201").tvId = "13900000201";
        ImsServer.addUser("20000202", "pw2", "小红");
        WebServer.account("20000202").mobile = "13712345678";
        ImsServer.makeFriends("20000201", "20000202");
        // An incoming message gives each friend a row in the recent list, which openCard clicks.
        ImsServer.sendMessage("20000202", "20000201", "你好");
        ImsServer.addUser("20000203", "pw3", "小刚");
        ImsServer.makeFriends("20000201", "20000203");
        ImsServer.sendMessage("20000203", "20000201", "在吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);

        ImUserInfoActivity card = openCard(guide, "小红");
        assertEquals("小红", Screens.text(card, R.id.imusercard_name_textView));
        assertEquals("13712345678", Screens.text(card, R.id.imusercard_mobileinput_TextView));
        card.findViewById(R.id.imusercard_mobile_layout).performClick();
        // Dial and message each start an activity outside the app; pumping after each records the
        // intents in order.
        Device.dialog().findViewById(R.id.imuserinfo_mobile_dial).performClick();
        Device.pump();
        card.findViewById(R.id.imusercard_mobile_layout).performClick();
        Device.dialog().findViewById(R.id.imuserinfo_mobile_msg).performClick();
        Device.pump();
        List<Intent> elsewhere = Device.startedElsewhere();
        // The second to last intent is the dial with a tel URI; the last is SENDTO with an smsto
        // URI, same number.
        assertEquals("tel:13712345678", elsewhere.get(elsewhere.size() - 2).getDataString());
        assertEquals(Intent.ACTION_SENDTO, elsewhere.get(elsewhere.size() - 1).getAction());
        assertEquals("smsto:13712345678", elsewhere.get(elsewhere.size() - 1).getDataString());

        card.findViewById(R.id.imuser_card_more).performClick();
        Device.dialog().findViewById(R.id.imuserinfo_more_note_name).performClick();
        CardEditActivity edit = Device.waitForScreen(CardEditActivity.class);
        ((EditText) edit.findViewById(R.id.card_edit_edit)).setText("红姐");
        edit.findViewById(R.id.card_edit_finish).performClick();
        // Finishing the edit returns to the card; the pump lets it show the new name.
        Device.waitForScreen(ImUserInfoActivity.class);
        Device.pump();
        assertEquals("红姐", Screens.text(card, R.id.imusercard_name_textView));
        // The note name is stored for the friend as seen by the user, friend id first.
        assertEquals("红姐", UCSApplication.getInstance().getSdkHelper().findUserInfo("20000202", "20000201").getNoteName());

        card.findViewById(R.id.imuser_card_more).performClick();
        Device.dialog().findViewById(R.id.imuserinfo_more_del_friend).performClick();
        // After confirming, the guide is on top again, the server no longer pairs them and the SDK
        // has no user info left.
        Screens.confirm();
        Device.waitForScreen(GuideActivity.class);
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ImsServer.areFriends("20000201", "20000202"));
        assertNull(UCSApplication.getInstance().getSdkCore().getUserInfoManager().getUserInfo("20000202"));

        card = openCard(guide, "小刚");
        card.findViewById(R.id.imusercard_msg_send).performClick();
        DialogueActivity chat = Device.waitForScreen(DialogueActivity.class);
        // Sending a message opens the chat and finishes the card.
        assertTrue(card.isFinishing());
        assertEquals("小刚", Screens.text(chat, R.id.dialogueNameText));
    }

    /** The friend's chat from the recent list → its details → the friend's card. */
    private static ImUserInfoActivity openCard(Activity from, String friend)
    {
        // Clicking the friend's row in the guide's list opens the chat; its user info button opens
        // the details, and the portrait there opens the card.
        Screens.clickRow(from.findViewById(R.id.guide_list), friend);
        from = Device.waitForScreen(DialogueActivity.class);
        from.findViewById(R.id.dialogueUserInfo).performClick();
        ChatDetailFriendActivity details = Device.waitForScreen(ChatDetailFriendActivity.class);
        details.findViewById(R.id.user_portrait_layout).performClick();
        ImUserInfoActivity card = Device.waitForScreen(ImUserInfoActivity.class);
        // The pump lets the card fill in the friend's name and phone before the caller reads them.
        Device.pump();
        return card;
    }
}
