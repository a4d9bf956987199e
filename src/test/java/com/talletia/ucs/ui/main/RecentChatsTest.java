/*
 * Checks the home screen's recent-chat list. Empty, it opens the friend search. Once a friend's
 * message arrives, a row shows name, last message, time and an unread mark, and tapping the row
 * opens the chat and clears the mark. Its static helpers start the app with one friend, find
 * laid-out rows and simulate a long press, and the other tests in this package reuse them.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.chat.DialogueActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentChatsTest
{
    static final String ME = "10000101", GRANNY = "10000102";

    /** The app's video account belongs to the guardian login; granny is its friend. */
    static GuideActivity start(String guardian)
    {
        ImsServer.addUser(ME, "pw101", "小明");
        WebServer.account(ME).tvId = guardian;
        ImsServer.addUser(GRANNY, "pw102", "奶奶");
        ImsServer.makeFriends(ME, GRANNY);
        Device.saveGuardianLogin(guardian, "guardian1");
        return Device.startApp(GuideActivity.class);
    }

    /**
     * Chat rows start at list position 1, so chat index 0 is child 1 and index 1 is child 2, as
     * the hide test relies on.
     */
    static View row(GuideActivity guide, int index)
    {
        return childAt(guide.listView, index + 1);
    }

    /** The row shown at a list position, once the list has laid it out. */
    static View childAt(AbsListView list, int position)
    {
        // The wait's result is ignored: if the list never lays out enough rows, getChildAt returns
        // null and the caller fails on that. Child indexes count laid-out views, so they match
        // adapter positions only while the list shows its top.
        Device.waitFor(() -> list.getChildCount() > position, 3000);
        return list.getChildAt(position);
    }

    /** Holds a finger on the row past the long-press time, then lifts it. */
    public static void longPress(AbsListView list, View row)
    {
        long down = SystemClock.uptimeMillis();
        // Touching the row's vertical middle at x 100 makes the list map the press to that row.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Idling the main looper for one second runs the pending long-press callback, which fires
        // after the platform's long-press timeout. The up event keeps the same down time, so both
        // events belong to one gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y, 0));
        // Pump lets whatever the long press opened, a dialog or a screen, settle before the caller
        // looks for it.
        Device.pump();
    }

    @Test
    public void recentChatOpensTheChatAndAnEmptyListTheSearch()
    {
        GuideActivity guide = start("13800000101");
        // A fresh account has no recent chats, so the empty view is shown and can be clicked.
        assertEquals(0, guide.contactAdapter.getCount());
        guide.findViewById(R.id.guide_list_empty).performClick();
        Device.waitForScreen(SearchFriendActivity.class);
        Device.back();
        Device.waitForScreen(GuideActivity.class);

        ImsServer.sendMessage(GRANNY, ME, "吃饭了吗");
        assertTrue(Device.waitFor(() -> guide.contactAdapter.getCount() == 1, 5000));
        View row = row(guide, 0);
        assertEquals("奶奶", ((TextView) row.findViewById(R.id.guide_friend_item_name)).getText().toString());
        assertEquals("吃饭了吗", ((TextView) row.findViewById(R.id.guide_friend_item_last_msg)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.guide_friend_item_lasttime)).getText().length() > 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.guide_friend_item_unread).getVisibility());

        // Position 1 matches the row helper's offset for chat index 0.
        guide.listView.performItemClick(row, 1, 0);
        DialogueActivity chat = Device.waitForScreen(DialogueActivity.class);
        // The chat screen receives the peer's id under "DialogueURI".
        assertEquals(GRANNY, chat.getIntent().getStringExtra("DialogueURI"));
        Device.back();
        Device.waitForScreen(GuideActivity.class);
        // The row is fetched again because the list may have rebuilt its views on return. The
        // unread mark is now INVISIBLE, which keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, row(guide, 0).findViewById(R.id.guide_friend_item_unread).getVisibility());
    }
}
