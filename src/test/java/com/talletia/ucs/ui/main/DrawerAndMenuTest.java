/*
 * Opens every entry of the main screen's sliding drawer and of its bottom radial menu, checking
 * that each entry opens its screen and that Back returns to the main screen. Since nothing
 * animates on its own here, the drawer's open and closed states are polled through frame, which
 * steps the pane one scroll at a time. The update entry is checked against a release whose version
 * matches the app, so only the "no new version" toast should appear.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SlidingPaneLayout;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.call.CallSelectActivity;
import com.talletia.ucs.ui.chat.CollectionActivity;
import com.talletia.ucs.ui.chat.ShareCameraActivity;
import com.talletia.ucs.ui.info.PersonalInfoActivity;
import com.talletia.ucs.ui.settings.AboutActivity;
import com.talletia.ucs.ui.settings.SettingsActivity;
import com.talletia.ucs.ui.settings.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndMenuTest
{
    /**
     * Clicks the view with the given id, waits for the expected screen, goes back and waits for
     * the main screen again. It returns the screen that was shown, so callers can still read its
     * launch intent after it has closed.
     */
    static <T extends Activity> T open(GuideActivity guide, int id, Class<T> screen)
    {
        guide.findViewById(id).performClick();
        T shown = Device.waitForScreen(screen);
        Device.back();
        Device.waitForScreen(GuideActivity.class);
        return shown;
    }

    /** The screen draws no frames here: one frame of the sliding pane's animation. */
    static SlidingPaneLayout frame(SlidingPaneLayout pane)
    {
        // Each call moves the pane's settle animation one step, so a waitFor that polls this
        // eventually sees the drawer fully open or fully closed.
        pane.computeScroll();
        return pane;
    }

    @Test
    public void drawerAndRadialMenuOpenTheirScreens()
    {
        Device.saveGuardianLogin("13800000301", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.comm_title_left).performClick();
        SlidingPaneLayout drawer = guide.findViewById(R.id.guide_slid_menu_panel);
        // Polls for up to 3000 ms, stepping the animation on every poll, until the drawer reports
        // open.
        assertTrue(Device.waitFor(() -> frame(drawer).isOpen(), 3000));
        open(guide, R.id.guid_user_info, PersonalInfoActivity.class);
        open(guide, R.id.guid_share, ShareActivity.class);
        open(guide, R.id.guid_settings, SettingsActivity.class);
        open(guide, R.id.guid_about, AboutActivity.class);
        open(guide, R.id.guide_header_background, ChangeBackgroundActivity.class);
        // Publishes a package with the app's own terminal type and version name, so the update
        // check finds nothing newer.
        WebServer.release(ClientSession.terminalType, ClientSession.versionName, "", false, new byte[1]);
        guide.findViewById(R.id.guid_update).performClick();
        String latest = guide.getString(R.string.update_no_new_version);
        // The update check may take a while, so the wait allows up to 8000 ms for the toast.
        assertTrue(Device.waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast()), 8000));
        Device.back();
        assertTrue(Device.waitFor(() -> !frame(drawer).isOpen(), 3000));

        guide.findViewById(R.id.guide_bottom_menu).performClick();
        // The result of this wait is ignored; if the button never becomes enabled, the assertion
        // that follows fails instead.
        Device.waitFor(() -> guide.menuButton.isEnabled(), 3000);
        assertTrue(guide.isMenuSelected());
        // The call entry launches its screen with type 0 and the video entry with type 1; -1 is
        // returned only if the extra is missing.
        assertEquals(0, open(guide, R.id.guide_bottom_menu_call, CallSelectActivity.class).getIntent().getIntExtra("type", -1));
        assertEquals(1, open(guide, R.id.guide_bottom_menu_video, CallSelectActivity.class).getIntent().getIntExtra("type", -1));
        open(guide, R.id.guide_bottom_menu_collection, CollectionActivity.class);
        open(guide, R.id.guide_bottom_menu_share, ShareCameraActivity.class);
        // Back closes the open radial menu rather than leaving the main screen.
        Device.back();
        assertFalse(guide.isMenuSelected());
    }
}
