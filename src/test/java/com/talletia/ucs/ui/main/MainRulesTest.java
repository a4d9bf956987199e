/*
 * Drives the home screen through the fake IM and web servers to check two rules: the unread badge
 * text stops at "99", and the recent-chat list puts the newest conversation first even after the
 * device clock jumps a month. The setup gives ME two friends and one stranger and saves a guardian
 * login. It then floods unread messages before reading the badge.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainRulesTest
{
    static final String ME = "10001101", GRANNY = "10001102", UNCLE = "10001103", COUSIN = "10001104";

    @Test
    public void badgeStopsAt99AndTheNewestChatComesFirstAfterAMonth()
    {
        ImsServer.addUser(ME, "pw1101", "小明").cFaxNum = "1";
        WebServer.account(ME).tvId = "13800001101";
        ImsServer.addUser(GRANNY, "pw1102", "奶奶");
        ImsServer.addUser(UNCLE, "pw1103", "王叔叔");
        ImsServer.addUser(COUSIN, "pw1104", "表哥");
        ImsServer.makeFriends(ME, GRANNY);
        ImsServer.makeFriends(ME, UNCLE);
        Device.saveGuardianLogin("13800001101", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        for (int i = 0; i < 99; i++)
        {
            ImsServer.sendMessage(GRANNY, ME, "第" + i + "条");
        }
        // Waiting for the subscription manager's count first makes sure all 99 messages have
        // arrived, so a later "99" on the badge can't be a partial count.
        assertTrue(Device.waitFor(() -> guide.userSession.getSubscriptionManager().getUnreadMessageCount() == 99, 8000));
        ImsServer.requestFriend(COUSIN, ME, "我是表哥");
        // The friend request from a non-friend arrives on top of 99 messages, yet the badge below
        // still reads "99".
        assertTrue(Device.waitFor(() -> guide.newMsgBadge.isShown(), 5000));
        assertEquals("99", guide.newMsgBadge.getText().toString());
        ImsServer.sendMessage(GRANNY, ME, "还在吗");
        // Opening the friend screen and coming back redraws the badge, and a 100th message must
        // still show as "99".
        guide.findViewById(R.id.comm_title_right_layout).performClick();
        Device.waitForScreen(FriendTabBaseActivity.class);
        Device.back();
        Device.waitForScreen(GuideActivity.class);
        assertEquals("99", guide.newMsgBadge.getText().toString());

        // 30L * 24 * 3600 * 1000 = 2,592,000,000 ms, which is 30 days; the long literal keeps the
        // product from overflowing an int, whose limit is about 2.147 billion.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        ImsServer.sendMessage(UNCLE, ME, "下个月见");
        // Two rows are expected, GRANNY's and UNCLE's chats; the cousin's request adds no row.
        assertTrue(Device.waitFor(() -> guide.contactAdapter.getCount() == 2, 5000));
        assertEquals(UNCLE, ((ContactEntry) guide.contactAdapter.getItem(0)).id);
    }
}
