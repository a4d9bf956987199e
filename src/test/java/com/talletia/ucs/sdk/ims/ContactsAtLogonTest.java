/*
 * Logs a user in and checks that the contacts fetched at logon are stored and shown. Two friends,
 * one home group with its three members, and each friend's presence are written to UcsDatabase and
 * kept in the session's managers. The test then opens the friend list and checks that it shows
 * presence and follows a change pushed after login.
 */
package com.talletia.ucs.sdk.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.main.FriendTabBaseActivity;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsAtLogonTest
{
    @Test
    public void friendsAndHomesArriveAreStoredAndPresenceShows()
    {
        ImsServer.addUser("20000301", "pw301", "小明");
        WebServer.account("20000301").tvId = "13933330001";
        ImsServer.addUser("20000302", "pw302", "李阿姨");
        ImsServer.addUser("20000303", "pw303", "张叔叔");
        ImsServer.makeFriends("20000301", "20000302");
        ImsServer.makeFriends("20000301", "20000303");
        // The home is created by 20000302 with the user and 20000303 as members, so it has three
        // members.
        String home = ImsServer.createGroup("20000302", "相亲相爱一家人", false, "20000301", "20000303");
        // Only 20000302 is online before login, and 20000303 has no presence set.
        ImsServer.setPresence("20000302", "Online", "mobile");
        Device.saveGuardianLogin("13933330001", "guardian1");

        GuideActivity guide = Device.startApp(GuideActivity.class);
        UcsDatabase db = UCSApplication.getInstance().getSdkHelper();
        ClientSession session = UCSApplication.getInstance().getSdkCore();
        // Waits until both friends, the group and all three members have been stored under the
        // user's id.
        assertTrue(Device.waitFor(() -> db.listUserInfos("20000301").size() == 2
                && db.listGroupInfos("20000301").size() == 1 && db.listGroupMembers(home).size() == 3, 10000));
        assertEquals("相亲相爱一家人", session.getContactManager().getGroup(home).getGroupName());
        UserInfo li = session.getUserInfoManager().getUserInfo("20000302");
        assertEquals("李阿姨", li.getUserName());
        // Presence may arrive after the profile, so this waits for it.
        assertTrue(Device.waitFor(() -> "Online".equals(li.getOnlineStatus()), 5000));
        // 20000303 never had presence set, so it reads as "Offline".
        assertEquals("Offline", session.getUserInfoManager().getUserInfo("20000303").getOnlineStatus());

        // the friend list shows who is on line, and follows a friend coming on line
        guide.findViewById(R.id.comm_title_right_layout).performClick();
        Device.waitForScreen(FriendTabBaseActivity.class);
        // The screen description puts each friend's name next to a presence label, [在线] for online
        // and [离线] for offline. The current text is passed as the failure message.
        assertTrue(Device.describe(Device.top()), Device.waitFor(() -> Device.describe(Device.top()).contains("[李阿姨] [[在线] ]")
                && Device.describe(Device.top()).contains("[张叔叔] [[离线] ]"), 5000));
        // Presence pushed after login must update the list already on screen.
        ImsServer.setPresence("20000303", "Online", "mobile");
        assertTrue(Device.describe(Device.top()), Device.waitFor(() -> Device.describe(Device.top()).contains("[张叔叔] [[在线] ]"), 5000));
    }
}
