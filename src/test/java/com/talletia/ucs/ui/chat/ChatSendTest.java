/*
 * Sends a text with an emoji from the picker to an on-line friend, then sends while the IMS link
 * is down and resends the failed message once the session is back. Both the friend's received body
 * and the stored record are checked. Stored index 0 is always the newest message, and its read
 * status tracks each outcome: 2 once sent, -1 after the timeout.
 */
package com.talletia.ucs.ui.chat;

import static com.talletia.ucs.ui.chat.ChatFixture.lastReceived;
import static com.talletia.ucs.ui.chat.ChatFixture.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.image.EmojiManager;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.main.GuideActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatSendTest
{
    static final String ME = "20000011", FRIEND = "20000012";

    @Test
    public void sendsTextAndEmojiAndResendsAFailedMessage()
    {
        ChatFixture.me("13811110002", ME);
        ChatFixture.friend(ME, FRIEND, "小明");
        ImsServer.sendMessage(FRIEND, ME, "在家吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        DialogueActivity chat = ChatFixture.openChat(guide, "小明");
        EditText input = chat.findViewById(R.id.dialogueEditText);

        // 5 × 1024 + 1 = 5121 characters, one more than this test lets through.
        char[] tooLong = new char[5 * 1024 + 1];
        Arrays.fill(tooLong, 'a');
        ChatFixture.send(chat, new String(tooLong));
        assertEquals("消息内容过长", ShadowToast.getTextOfLatestToast());
        // The refused text is not stored: only the friend's first message remains.
        assertEquals(1, stored(ME, FRIEND).size());

        input.setText("你好");
        chat.findViewById(R.id.dialogueFaceButton).performClick();
        Device.pump();
        ViewPager pager = chat.findViewById(R.id.face_viewpager);
        GridView faces = (GridView) pager.getChildAt(0);
        // Taps the first emoji on the picker's first page.
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        Device.pump();
        // The emoji is kept as text: the first name in the people list wrapped in [e] and [:e].
        String smile = "[e]" + ((List<?>) EmojiManager.getInstance(chat).getEmojiMap().get("people")).get(0) + "[:e]";
        // The tag lands in front of the typed text and is drawn as one ImageSpan.
        assertEquals(smile + "你好", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, smile.length(), ImageSpan.class).length);
        chat.findViewById(R.id.dialogueSendText).performClick();
        Device.pump();
        // The body ends with the text, then the quote and brace that close its JSON.
        assertTrue(lastReceived(FRIEND).endsWith(smile + "你好\"}"));
        assertEquals(smile + "你好", stored(ME, FRIEND).get(0).getContent());
        assertEquals(2, stored(ME, FRIEND).get(0).getReadStatus()); // sent
        ListView list = chat.findViewById(R.id.dialogueListView);
        View bubble = ChatFixture.row(list, smile + "你好");
        // The sent bubble in the list draws the tag as an image too.
        assertTrue(((Spanned) ((android.widget.TextView) bubble.findViewById(R.id.dialogueSendItemMessage)).getText())
                .getSpans(0, smile.length(), ImageSpan.class).length == 1);
        // The send-state icon stays hidden for a delivered message.
        assertEquals(View.GONE, bubble.findViewById(R.id.dialogueSendItemState).getVisibility());

        ImsServer.dropLink(); // the link breaks while the user sends
        ChatFixture.send(chat, "在吗");
        // The failed send shows a timeout toast that names the text.
        assertEquals("消息发送超时：\"在吗\"", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, stored(ME, FRIEND).get(0).getReadStatus());
        View failed = ChatFixture.row(list, "在吗").findViewById(R.id.dialogueSendItemState);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // Up to 10 seconds for the session state to reach 1 and for the server to see this user
        // logged on again.
        assertTrue(Device.waitFor(() -> ClientSession.userState == 1 && ME.equals(ImsServer.loggedOn()), 10000)); // on again
        // Tapping the visible failed-state icon resends the message.
        failed.performClick();
        Device.pump();
        assertTrue(lastReceived(FRIEND).endsWith("在吗\"}"));
        // After the resend the newest record is 在吗 with status 2.
        assertEquals(2, stored(ME, FRIEND).get(0).getReadStatus());
        assertEquals("在吗", stored(ME, FRIEND).get(0).getContent());
    }
}
