/*
 * Checks the forced update path from the splash screen. A mandatory release brings up the update
 * screen with no way to continue to login, and back does not leave it. Confirming downloads the
 * package, hands an install intent to another app and closes the screen without logging on.
 */
package com.talletia.ucs.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.login.SplashActivity;
import com.talletia.ucs.ui.login.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest
{
    @Test
    public void forcedUpdateOnlyDownloadsAndInstalls()
    {
        // The true flag marks the release mandatory; the 200000-byte package gives the progress
        // bar a real download to count.
        WebServer.release("ANDROID", "9.0.0.0", "必须更新", true, new byte[200000]);
        Device.saveGuardianLogin("13800000103", "guardian1");
        Device.launch(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        UpdateActivity update = Device.waitForScreen(UpdateActivity.class);
        assertEquals(View.GONE, update.findViewById(R.id.btn_continue_login).getVisibility());
        // Back must be swallowed, so the same update screen stays on top.
        Device.back();
        assertTrue(Device.top() == update);

        update.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.panel_progress).getVisibility());
        // The screen finishes itself once the download ends, and the progress bar must then read
        // 100.
        assertTrue(Device.waitFor(update::isFinishing, 10000));
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressBar)).getProgress());
        Intent install = Device.startedElsewhere().get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The forced update stops the startup before any logon takes place.
        assertNull(ImsServer.loggedOn());
        assertFalse(Device.top() instanceof UpdateActivity);
    }
}
