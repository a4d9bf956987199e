/*
 * Checks the manual update check behind the main screen's update button across three server
 * states: no release, a release of the running version, and a newer one. The check() helper taps
 * the button and returns the toast text. The newer release must be saved to the app's base
 * directory and handed to an install intent byte for byte.
 */
package com.talletia.ucs.sdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest
{
    /**
     * Resets toasts first so an earlier toast cannot be taken for this one. The wait's result is
     * not checked, so a missing toast surfaces in the caller's assertEquals.
     */
    private static String check(GuideActivity guide)
    {
        ShadowToast.reset();
        guide.findViewById(R.id.guid_update).performClick();
        Device.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void drawerChecksForUpdatesAndInstallsANewerRelease() throws Exception
    {
        Device.saveGuardianLogin("13800000101", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);

        assertEquals("检查更新失败，请稍后再试", check(guide)); // no release for this terminal type
        // Uses the same version the app reports, so the check finds nothing newer.
        WebServer.release("ANDROID", ClientSession.versionName, "当前版本", false, new byte[10]);
        assertEquals("当前已是最新版本", check(guide));

        byte[] apk = new byte[300000];
        // Filling with 7 rather than leaving zeros lets the byte comparison below catch a file
        // that was only sized, not written.
        Arrays.fill(apk, (byte) 7);
        WebServer.release("ANDROID", "1.0.1.0", "修复问题", false, apk);
        assertEquals("开始下载新版本...", check(guide));
        // The download runs after the toast, and the install intent appears only when it has
        // finished.
        assertTrue(Device.waitFor(() -> !Device.startedElsewhere().isEmpty(), 10000));
        Intent install = Device.startedElsewhere().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File file = new File(install.getData().getPath());
        assertEquals(new File(ClientSession.baseDir, "OCClient.apk"), file);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
