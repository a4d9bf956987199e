/*
 * Checks that cancelling an update download started from the login path stops the download and
 * ends the app. The web server offers a 1 MiB package. A saved guardian login sends the splash
 * screen to the update screen. The test holds the WebServer class lock while it starts the
 * download, cancels and confirms. After the lock is released it checks the exit status, that
 * exactly one home intent was sent, that the package file is incomplete and that no session
 * remains on the IMS server.
 */
package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seeyou.mobile.embed.R;
import com.talletia.host.ExitTrap;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.update.UpdateManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCancelTest
{
    /** The update offered at login is downloading; cancel, confirm: the download stops and the app ends. */
    @Test
    public void cancelStopsTheDownloadAndExits()
    {
        // 1 << 20 is 1,048,576 bytes, which is the full package length; a saved file shorter than
        // this shows the download never finished.
        int size = 1 << 20;
        WebServer.release("ANDROID", "3.0.0.0", "新版说明", false, new byte[size]);
        Device.saveGuardianLogin("13900000901", "guardian1");
        Device.launch(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        UpdateActivity update = Device.waitForScreen(UpdateActivity.class);
        synchronized (WebServer.class) // the package server is slow to answer: the download is under way
        {
            update.findViewById(R.id.btn_ok).performClick();
            // The cancel click must reach a download that is running, so the test waits up to 5000
            // ms for UpdateManager.downloader to be set.
            assertTrue(Device.waitFor(() -> UpdateManager.downloader != null, 5000));
            update.findViewById(R.id.btn_download_cancel).performClick();
            assertTrue(Device.describe(update).contains("将要取消下载并退出，确定吗？"));
            // Confirming ends the app inside the click, so the click must throw
            // ExitTrap.ExitException, which assertThrows catches.
            assertThrows(ExitTrap.ExitException.class, () -> Device.dialog().findViewById(R.id.comm_dialog_positive_button).performClick());
        }
        assertEquals(Integer.valueOf(0), Device.exitStatus());
        // The condition is always false, so this is a fixed 1000 ms pause that lets work following
        // the exit settle; its result is ignored.
        Device.waitFor(() -> false, 1000);
        // The first intent sent outside the app must be the home launcher.
        Intent home = Device.startedElsewhere().get(0);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(new File(ClientSession.baseDir, "OCClient.apk").length() < size);
        assertEquals(1, Device.startedElsewhere().size()); // no installer
        assertNull(ImsServer.loggedOn());
    }
}
