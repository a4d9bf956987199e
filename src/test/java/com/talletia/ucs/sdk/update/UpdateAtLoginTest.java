/*
 * Checks the optional update offered at startup. The splash screen shows the update screen with
 * the release note before any logon. The continue-login button is visible because the release is
 * not mandatory, and it carries on to the main screen and logs on.
 */
package com.talletia.ucs.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.login.SplashActivity;
import com.talletia.ucs.ui.login.UpdateActivity;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateAtLoginTest
{
    @Test
    public void optionalUpdateOffersToContinueTheLogin()
    {
        WebServer.release("ANDROID", "2.0.0.0", "新版说明", false, new byte[2048]);
        Device.saveGuardianLogin("13800000102", "guardian1");
        Device.launch(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        UpdateActivity update = Device.waitForScreen(UpdateActivity.class);
        // The update check comes before logging on, so no one is logged on while the update screen
        // shows.
        assertNull(ImsServer.loggedOn());
        assertEquals("新版说明", ((TextView) update.findViewById(R.id.tv_message)).getText().toString());
        View later = update.findViewById(R.id.btn_continue_login);
        assertEquals(View.VISIBLE, later.getVisibility());

        // Taking the continue path must still complete the login that the update screen held back.
        later.performClick();
        Device.waitForScreen(GuideActivity.class);
        assertNotNull(ImsServer.loggedOn());
    }
}
