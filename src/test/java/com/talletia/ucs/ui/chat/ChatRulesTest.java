/*
 * Works three peers: a friend who is never on line, one who is off line on an iPhone, and the
 * family group she creates. The friend never on line takes at most 200 bytes and the group refuses
 * 201 bytes as too long, while the iPhone friend takes all 201; blank text is refused everywhere.
 * B201 and its substrings give messages of exact byte lengths, and a 30-day clock jump tests the
 * time marks.
 */
package com.talletia.ucs.ui.chat;

import static com.talletia.ucs.ui.chat.ChatFixture.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.info.ChatDetailFriendActivity;
import com.talletia.ucs.ui.main.GuideActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The rules the chat's jobs rest on: text limits by peer, and the order and time marks of history. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest
{
    static final String ME = "20000091", XIAOMING = "20000092", XIAOHONG = "20000093";
    static final String B201 = "好".repeat(67); // 201 bytes in UTF-8

    @Test
    public void textLimitsFollowThePeerAndHistoryKeepsItsOrder()
    {
        ChatFixture.me("13811110010", ME);
        ImsServer.addUser(XIAOMING, "pw", "小明"); // never on line
        ImsServer.makeFriends(ME, XIAOMING);
        ImsServer.addUser(XIAOHONG, "pw", "小红");
        ImsServer.makeFriends(ME, XIAOHONG);
        ImsServer.setPresence(XIAOHONG, "Offline", "iPhone"); // an iPhone is still reached when off line
        String home = ImsServer.createGroup(XIAOHONG, "一家人", false, ME);
        ImsServer.sendMessage(XIAOMING, ME, "一个月前的消息");
        // A 30-day gap between the two messages from 小明, so each one gets its own time mark.
        ShadowSystemClock.advanceBy(Duration.ofDays(30));
        ImsServer.sendMessage(XIAOMING, ME, "今天的消息");
        ImsServer.sendMessage(XIAOHONG, ME, "在吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);

        DialogueActivity chat = ChatFixture.openChat(guide, "小明");
        // 小明 never sets a presence, so the chat shows him off line.
        assertEquals("离线", ChatFixture.text(chat, R.id.dialogueOnlineStatus));
        assertEquals("一个月前的消息", ((Message2) chat.chatAdapter.getItem(0)).getContent()); // 30 days apart, oldest first
        assertTrue(((Message2) chat.chatAdapter.getItem(0)).isShowTime() && ((Message2) chat.chatAdapter.getItem(1)).isShowTime());
        ChatFixture.send(chat, B201);
        assertEquals("对方不在线，留言不能超过200字节", ShadowToast.getTextOfLatestToast());
        // One 好 fewer and two ASCII letters: 66 × 3 + 2 = 200 bytes, the most allowed; stored then
        // holds the two received messages plus this one.
        ChatFixture.send(chat, B201.substring(1) + "ab"); // 200 bytes
        assertEquals(3, stored(ME, XIAOMING).size());
        // 65 × 3 + 1 = 196 bytes, sent at the same clock time as the one before, so it gets no
        // mark.
        ChatFixture.send(chat, B201.substring(2) + "a"); // right after the last one: no new time mark
        Message2 last = (Message2) chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1);
        assertEquals(false, last.isShowTime());
        // Blank text is refused and not stored, so the count stays at 4.
        ChatFixture.send(chat, "   ");
        assertEquals("请输入聊天内容", ShadowToast.getTextOfLatestToast());
        assertEquals(4, stored(ME, XIAOMING).size());

        chat.findViewById(R.id.dialogueUserInfo).performClick();
        Device.waitForScreen(ChatDetailFriendActivity.class).findViewById(R.id.search_chat_history_layout).performClick();
        ChatLookupActivity lookup = Device.waitForScreen(ChatLookupActivity.class);
        ListView all = lookup.findViewById(R.id.dialogueListView);
        // The history list in the lookup also starts with the oldest message.
        assertEquals("一个月前的消息", ((Message2) all.getItemAtPosition(0)).getContent());
        // Three backs leave the lookup, the details and the chat, returning to the main screen.
        Device.back();
        Device.back();
        Device.back();

        chat = ChatFixture.openChat(Device.waitForScreen(GuideActivity.class), "小红");
        // 小红 is shown as on line even though her presence is Offline.
        assertEquals("在线", ChatFixture.text(chat, R.id.dialogueOnlineStatus));
        ChatFixture.send(chat, B201);
        // All 201 bytes reached her, followed by the quote and brace that close the JSON body.
        assertTrue(ChatFixture.lastReceived(XIAOHONG).endsWith(B201 + "\"}"));
        Device.back();

        ImsServer.sendMessage(XIAOHONG, home, "家里好");
        chat = ChatFixture.openChat(Device.waitForScreen(GuideActivity.class), "一家人");
        ChatFixture.send(chat, B201);
        assertEquals("消息内容过长", ShadowToast.getTextOfLatestToast());
        // Only 小红's message is stored for the group; the refused text is not.
        assertEquals(1, UCSApplication.getInstance().getSdkHelper().listGroupChatOlderThan(ME, home, Long.MAX_VALUE).size());
        ChatFixture.send(chat, B201.substring(1) + "ab");
        // The 200-byte text reaches 小红 addressed to the group, whose id is field 2 of her last
        // received entry.
        assertEquals(home, ImsServer.received(XIAOHONG).get(ImsServer.received(XIAOHONG).size() - 1)[2]);
    }
}
