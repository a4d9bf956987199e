/*
 * Seeds thirty messages from a friend, ten minutes apart, two of them holding the search word,
 * then searches this chat's history from the friend's details screen. Opening a hit shows a page
 * of messages starting at it; scrolling to the bottom and then to the top must load the rest until
 * all thirty are present. stopScrolling stands in for the end of a user's scroll, which is what
 * triggers each load.
 */
package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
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

@RunWith(RobolectricTestRunner.class)
public class ChatLookupTest
{
    static final String ME = "20000081", FRIEND = "20000082";

    @Test
    public void findsAMessageInThisChatAndShowsItInContext()
    {
        ChatFixture.me("13811110009", ME);
        ChatFixture.friend(ME, FRIEND, "小明");
        for (int i = 1; i <= 30; i++)
        {
            // Messages 5 and 25 hold the search word; every other one is "消息" plus its number.
            ImsServer.sendMessage(FRIEND, ME, i == 5 ? "周六是奶奶的生日" : i == 25 ? "生日蛋糕订好了" : "消息" + i);
            // Moving the clock gives each message its own time, so their order is fixed.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        }
        GuideActivity guide = Device.startApp(GuideActivity.class);
        DialogueActivity chat = ChatFixture.openChat(guide, "小明");
        chat.findViewById(R.id.dialogueUserInfo).performClick();
        ChatDetailFriendActivity details = Device.waitForScreen(ChatDetailFriendActivity.class);
        details.findViewById(R.id.search_chat_history_layout).performClick();
        ChatLookupActivity lookup = Device.waitForScreen(ChatLookupActivity.class);

        EditText search = lookup.findViewById(R.id.comm_search);
        search.setText("生日");
        // The search runs on the enter key, so the key event is what starts it.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Device.pump();
        ListView hits = lookup.findViewById(R.id.chatSearchListView);
        assertEquals(View.VISIBLE, hits.getVisibility());
        // Two hits: messages 5 and 25.
        assertEquals(2, hits.getCount());
        assertEquals(View.VISIBLE, lookup.findViewById(R.id.comm_search_delete).getVisibility());
        ChatFixture.clickRow(hits, "周六是奶奶的生日");

        ChatLookupDetailActivity context = Device.waitForScreen(ChatLookupDetailActivity.class);
        assertEquals("小明", ChatFixture.text(context, R.id.dialogueNameText));
        ListView around = context.findViewById(R.id.dialogueListView);
        Device.pump();
        Message2 first = (Message2) around.getItemAtPosition(around.getFirstVisiblePosition());
        assertEquals("周六是奶奶的生日", first.getContent()); // the hit leads
        assertEquals(20, context.messageAdapter.getCount()); // a page from the hit on
        // From message 5 a page of 20 runs through message 24, the adapter's last item.
        assertEquals("消息24", ((Message2) context.messageAdapter.getItem(19)).getContent());
        // Message 6, right after the hit, is on screen too.
        assertTrue(Device.describe(context).contains("[消息6]"));

        around.setSelection(around.getCount() - 1); // scrolls down to the end: the newer ones load
        stopScrolling(around);
        // Loading newer adds messages 25 to 30: 20 + 6 = 26, and no footer remains once the end is
        // reached.
        assertEquals(26, context.messageAdapter.getCount());
        assertEquals(0, around.getFooterViewsCount());
        around.setSelection(0); // and up to the top: the older ones
        stopScrolling(around);
        // The older four, messages 1 to 4, make all 30.
        assertEquals(30, context.messageAdapter.getCount());
        assertEquals("消息1", ((Message2) context.messageAdapter.getItem(0)).getContent());
        assertEquals(0, around.getHeaderViewsCount());
    }

    /**
     * setSelection moves the list without reporting a scroll state, so the idle state is sent
     * straight to the list's scroll listener. The clock then moves 500 ms so work posted with a
     * delay can run before the final pump.
     */
    static void stopScrolling(ListView list)
    {
        Device.pump();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        Device.pump();
    }
}
