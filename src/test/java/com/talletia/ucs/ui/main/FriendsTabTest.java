/*
 * Checks the friends tab with a pending friend request and a pending home invitation. The main
 * screen's badge must count both, but the friends row badge counts only the request. A pinyin
 * search must narrow the list and the delete button must restore it. Switching to the homes tab
 * and back must work. A leftward swipe on an online friend's row must start a call. swipe is
 * shared with other tests and builds its gesture from a list of x positions.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.call.CallingWaitingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest
{
    static final String ME = "10000401", GRANNY = "10000402", UNCLE = "10000403", AUNT = "10000404";

    /**
     * Sends one touch gesture at the row's vertical middle, in list coordinates. The first x is
     * ACTION_DOWN, the last is ACTION_UP and the ones between are ACTION_MOVE, each 100 ms apart
     * in event time. For 600, 560, 400, 200, 100, 100 that is DOWN at 600, MOVEs at 560, 400, 200
     * and 100, then UP at 100 at start + 500 ms. A single x sends only DOWN.
     */
    static void swipe(ListView list, View row, int... xs)
    {
        long start = SystemClock.uptimeMillis(), t = start;
        float y = row.getTop() + row.getHeight() / 2f;
        for (int i = 0; i < xs.length; i++, t += 100)
        {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(start, t, action, xs[i], y, 0));
        }
    }

    @Test
    public void friendsFilterByPinyinAndASwipeCalls()
    {
        ImsServer.addUser(ME, "pw401", "小明").cFaxNum = "1"; // friend requests wait for an answer
        WebServer.account(ME).tvId = "13800000401";
        ImsServer.addUser(GRANNY, "pw402", "奶奶");
        ImsServer.addUser(UNCLE, "pw403", "王叔叔");
        ImsServer.makeFriends(ME, GRANNY);
        ImsServer.makeFriends(ME, UNCLE);
        // Only GRANNY is set online, so the swipe on her row is the one that can start a call.
        ImsServer.setPresence(GRANNY, "Online", "mobile");
        ImsServer.addUser(AUNT, "pw404", "二姨");
        // UNCLE's home does not include ME until the invitation below.
        String home = ImsServer.createGroup(UNCLE, "王家", true);
        Device.saveGuardianLogin("13800000401", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        ImsServer.requestFriend(AUNT, ME, "我是二姨");
        ImsServer.inviteToGroup(UNCLE, home, ME);
        assertTrue(Device.waitFor(() -> "2".equals(guide.newMsgBadge.getText().toString()), 5000)); // the main screen counts both
        guide.findViewById(R.id.comm_title_right_layout).performClick();
        FriendTabBaseActivity tabs = Device.waitForScreen(FriendTabBaseActivity.class);
        FriendActivity friends = (FriendActivity) tabs.getLocalActivityManager().getActivity("0");
        // The wait ends once the list has five rows, with GRANNY at position 3.
        assertTrue(Device.waitFor(() -> friends.listView.getAdapter().getCount() == 5, 5000));
        TextView requests = RecentChatsTest.childAt(friends.listView, 1).findViewById(R.id.friend_main_item_new_msg);
        assertEquals("1", requests.getText().toString()); // the friend request only
        assertEquals(GRANNY, ((UserInfo) friends.listView.getAdapter().getItem(3)).getUserId());

        EditText search = friends.findViewById(R.id.comm_search);
        search.setText("shu");
        // The pinyin search must leave two rows, with UNCLE at position 1.
        assertEquals(2, friends.listView.getAdapter().getCount());
        assertEquals(UNCLE, ((UserInfo) friends.listView.getAdapter().getItem(1)).getUserId());
        friends.findViewById(R.id.comm_search_delete).performClick();
        assertEquals(5, friends.listView.getAdapter().getCount());

        tabs.findViewById(R.id.friend_tab_group).performClick();
        Device.pump();
        // Tab "1" must host HomeActivity after the group tab is clicked.
        assertTrue(tabs.getLocalActivityManager().getActivity("1") instanceof HomeActivity);
        tabs.findViewById(R.id.friend_tab_friends).performClick();
        Device.pump();

        swipe(friends.listView, RecentChatsTest.childAt(friends.listView, 3), 600, 560, 400, 200, 100, 100);
        // Each poll steps the list's scroll animation until the call screen is on top or 5000 ms
        // pass.
        Device.waitFor(() -> { friends.listView.computeScroll(); return Device.top() instanceof CallingWaitingActivity; }, 5000);
        CallingWaitingActivity call = Device.waitForScreen(CallingWaitingActivity.class);
        assertEquals(GRANNY, call.getIntent().getStringExtra("userUri"));
        // The call must target GRANNY with callType "2".
        assertEquals("2", call.getIntent().getStringExtra("callType"));
    }
}
