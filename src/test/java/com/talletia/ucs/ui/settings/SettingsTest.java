/*
 * Checks the settings screen's six switches: each starts at a known default, flips on a slide, is
 * written to the user preferences and shows its new state when settings reopen. Then logout, once
 * confirmed, must end the app with status 0, stop the login service and leave nobody logged on at
 * the server.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.common.view.SlipButton;
import com.talletia.ucs.ui.info.Screens;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /** Each switch is stored and shown again when the settings reopen; logout ends the app. */
    @Test
    public void switchesAreKeptAndLogoutExits()
    {
        Device.saveGuardianLogin("13900000601", "guardian1");
        ImsServer.addUser("20000601", "pw1", "我");
        WebServer.account("20000601").tvId = "13900000601";
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.guid_settings).performClick();
        SettingsActivity settings = Device.waitForScreen(SettingsActivity.class);
        // switches and before are parallel arrays: before[i] is the expected default of
        // switches[i].
        int[] switches = {R.id.settings_remind_sound_slipbtn, R.id.settings_remind_shake_slipbtn, R.id.settings_new_msg_notify_slipbtn,
                R.id.settings_need_verify_slipbtn, R.id.settings_search_by_phone_slipbtn, R.id.collection_slipbtn};
        boolean[] before = {true, true, true, false, true, false};
        for (int i = 0; i < switches.length; i++)
        {
            assertEquals(before[i], ((SlipButton) settings.findViewById(switches[i])).isChecked());
            // Each switch is checked before it is slid, so a wrong default is caught before the
            // state changes.
            Screens.slide(settings.findViewById(switches[i]), !before[i]);
        }
        // After all the flips, the sound_layout row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.sound_layout).getVisibility());
        // Pump runs pending work started by the slides before the server's profile is read below.
        Device.pump();
        assertEquals("1", ImsServer.addUser("20000601", "pw1", "我").cFaxNum); // the profile the server now holds

        SharedPreferences prefs = CommonUtils.getUserPreferences();
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the assert instead of passing on the default.
        assertFalse(prefs.getBoolean("new_msg_notify_voice", true));
        assertFalse(prefs.getBoolean("new_msg_notify_shake", true));
        assertFalse(prefs.getBoolean("new_msg_notify", true));
        assertTrue(prefs.getBoolean("setting_need_verify", false));
        assertFalse(prefs.getBoolean("setting_search_by_phone", true));
        // The collection switch is stored as an int, 1 when on.
        assertEquals(1, prefs.getInt("collection_notify", 0));
        Device.back();
        guide.findViewById(R.id.guid_settings).performClick();
        settings = Device.waitForScreen(SettingsActivity.class);
        // The fresh settings screen reads the stored values, so each switch must show its flipped
        // state.
        for (int i = 0; i < switches.length; i++)
        {
            assertEquals(!before[i], ((SlipButton) settings.findViewById(switches[i])).isChecked());
        }

        settings.findViewById(R.id.settings_exit_btn).performClick();
        // Exit asks for confirmation first, and Screens.confirm accepts it.
        Screens.confirm();
        // Up to 15 seconds are allowed for the app to exit before its status is read.
        assertTrue(Device.waitFor(() -> Device.exitStatus() != null, 15000));
        assertEquals(0, (int) Device.exitStatus());
        assertFalse(Device.isRunning(LoginService.class));
        assertEquals(null, ImsServer.loggedOn());
    }
}
