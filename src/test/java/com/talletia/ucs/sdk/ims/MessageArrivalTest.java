package com.talletia.ucs.sdk.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.ui.settings.SettingsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MessageArrivalTest
{
    @Test
    public void aFriendsMessageIsStoredCountedAndNotified()
    {
        ImsServer.addUser("20000401", "pw401", "小明");
        WebServer.account("20000401").tvId = "13944440001";
        ImsServer.addUser("20000402", "pw402", "外婆");
        ImsServer.makeFriends("20000401", "20000402");
        Device.saveGuardianLogin("13944440001", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        ClientSession session = UCSApplication.getInstance().getSdkCore();
        ShadowNotificationManager notices = shadowOf((NotificationManager) UCSApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));

        ImsServer.sendMessage("20000402", "20000401", "晚饭吃了吗");
        ListView list = guide.findViewById(R.id.guide_list);
        assertTrue(Device.waitFor(() -> list.getChildCount() == 2, 5000));
        List<Message2> stored = UCSApplication.getInstance().getSdkHelper().listUnreadMsgRecords("20000401");
        assertEquals(1, stored.size());
        assertEquals("晚饭吃了吗", stored.get(0).getContent());
        assertEquals("20000402", stored.get(0).getSenderId());
        assertEquals(1, session.getSubscriptionManager().getUnreadMessageCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.guide_friend_item_unread).getVisibility());
        assertEquals(1, notices.size());
        Notification shown = notices.getAllNotifications().get(0);
        assertNull(shown.tickerText); // on the main screen: sound and vibration only
        assertNotNull(shown.getSmallIcon());

        // on another screen the notification tells who wrote what
        guide.findViewById(R.id.guid_settings).performClick();
        Device.waitForScreen(SettingsActivity.class);
        ImsServer.sendMessage("20000402", "20000401", "早点睡");
        assertTrue(Device.waitFor(() -> session.getSubscriptionManager().getUnreadMessageCount() == 2, 5000));
        assertEquals("外婆: 早点睡", String.valueOf(notices.getAllNotifications().get(0).tickerText));
    }
}
