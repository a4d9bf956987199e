/*
 * Sends two voice clips, then logs out through settings, which stops the service and makes it
 * upload the usage counts. The test checks the counts the web server got: one logout, two voice
 * shares and the sum of their file sizes. Local events must be deleted after the upload is
 * acknowledged.
 */
package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.service.UserBehaviourService;
import com.talletia.ucs.ui.info.Screens;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.ui.settings.SettingsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserBehaviourService's upload of what the user did, here at logout, which stops the service. */
@RunWith(RobolectricTestRunner.class)
public class UsageStatsTest
{
    static final String ME = "20000031", FRIEND = "20000032";

    @Test
    public void usageIsUploadedAtLogoutAndTheAcknowledgedEventsDeleted() throws Exception
    {
        ChatFixture.me("13811110031", ME);
        ChatFixture.friend(ME, FRIEND, "小明");
        ImsServer.sendMessage(FRIEND, ME, "在家吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        assertTrue(Device.isRunning(UserBehaviourService.class));
        DialogueActivity chat = ChatFixture.openChat(guide, "小明");
        // Sum of both clips' file_size fields, as the server reports them, for the expected
        // SHAREVOICESIZE.
        long size = 0;
        for (int i = 0; i < 2; i++)
        {
            // A final copy of the expected count for the lambda; the wait ensures that
            // lastReceived reads this clip.
            int sent = i + 1;
            VoiceMessageTest.hold(chat.findViewById(R.id.chat_btn_audio_msg), 2000, 10);
            assertTrue(Device.waitFor(() -> ImsServer.received(FRIEND).size() == sent, 10000));
            size += new JSONObject(ChatFixture.lastReceived(FRIEND)).getLong("file_size");
        }
        Device.back();
        guide.findViewById(R.id.guid_settings).performClick();
        Device.waitForScreen(SettingsActivity.class).findViewById(R.id.settings_exit_btn).performClick();
        Screens.confirm();
        // Logging out ends the app; a non-null exit status marks it, within 15 seconds.
        assertTrue(Device.waitFor(() -> Device.exitStatus() != null, 15000));

        // The server's map text must list the three counters in this order.
        assertEquals("{LOGOUT=1, SHAREVOICE=2, SHAREVOICESIZE=" + size + "}", WebServer.stats(ME).toString());
        assertEquals(0, UCSApplication.getInstance().getSdkHelper().listUserBehaviours(ME).size());
    }
}
