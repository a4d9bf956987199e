/*
 * Checks that the home list holds a group's earlier message back until the user pulls the list
 * down, and that a long-press delete hides one chat. A group containing ME is created and messaged
 * before the app starts, and a direct message follows afterwards. Only the direct chat shows until
 * a drag gesture is fed to the list.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshAndHideTest
{
    static final String ME = "10000201", GRANNY = "10000202";

    /**
     * Sends one touch event at x 200; each call builds a new event whose down time and event time
     * are equal.
     */
    static void touch(GuideActivity guide, int action, float y)
    {
        long now = SystemClock.uptimeMillis();
        guide.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 200, y, 0));
    }

    @Test
    public void pullFetchesTheHomesMessagesAndLongPressHidesAChat()
    {
        ImsServer.addUser(ME, "pw201", "小明");
        WebServer.account(ME).tvId = "13800000201";
        ImsServer.addUser(GRANNY, "pw202", "奶奶");
        ImsServer.makeFriends(ME, GRANNY);
        String home = ImsServer.createGroup(GRANNY, "老家", false, ME);
        ImsServer.sendMessage(GRANNY, home, "周末回家吃饭");
        Device.saveGuardianLogin("13800000201", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        ImsServer.sendMessage(GRANNY, ME, "在吗");
        assertTrue(Device.waitFor(() -> guide.contactAdapter.getCount() == 1, 5000));
        // Pump runs any remaining work, so the count of 1 shows the group message stays hidden
        // without a pull, not just late.
        Device.pump();
        assertEquals(1, guide.contactAdapter.getCount());

        // A down at y 100, then moves to 300 and 1000, drag the list 900 pixels downward before
        // release. The group chat then appears, first in order.
        touch(guide, MotionEvent.ACTION_DOWN, 100);
        touch(guide, MotionEvent.ACTION_MOVE, 300);
        touch(guide, MotionEvent.ACTION_MOVE, 1000);
        touch(guide, MotionEvent.ACTION_UP, 1000);
        assertTrue(Device.waitFor(() -> guide.contactAdapter.getCount() == 2, 8000));
        assertEquals(home, ((ContactEntry) guide.contactAdapter.getItem(0)).id);

        // The listener is called directly rather than through a touch. Position 2 is chat index 1,
        // GRANNY's row, following the row helper's one-row offset.
        guide.listView.getOnItemLongClickListener().onItemLongClick(guide.listView, RecentChatsTest.row(guide, 1), 2, 0);
        Dialog menu = Device.dialog();
        menu.findViewById(R.id.delete).performClick();
        Device.pump();
        assertEquals(1, guide.contactAdapter.getCount());
        assertEquals(home, ((ContactEntry) guide.contactAdapter.getItem(0)).id);
        // Hiding also resets the stored last refresh time for GRANNY under ME to 0, not only the
        // adapter's row.
        assertEquals(0L, UCSApplication.getInstance().getSdkHelper().findUserInfo(GRANNY, ME).getLastRefreshTime());
    }
}
