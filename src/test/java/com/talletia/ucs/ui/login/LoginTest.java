/*
 * Checks the first launch with only a saved guardian login: the app must create an IMS account,
 * store it as the last login and show it on the guide screen. A second launch from the launcher
 * must skip straight to the guide screen with the same account. A broadcast from the guardian app
 * must then log the account out and end the process with status 0.
 */
package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    @Test
    public void firstLaunchCreatesTheAccountAndTheNextLaunchFindsIt()
    {
        // No IMS user is preset, so whatever account is logged on afterwards was created by this
        // launch.
        Device.saveGuardianLogin("13911110001", "guard001");
        GuideActivity guide = Device.startApp(GuideActivity.class);

        String id = ImsServer.loggedOn();
        assertNotNull(id);
        // The new account takes the guardian login as both its tvId and its name.
        assertEquals("13911110001", WebServer.account(id).tvId);
        assertEquals("13911110001", WebServer.account(id).name);
        // The account is also saved as the last login, which lets the next launch find it.
        assertEquals(id, CommonUtils.getLastLoginUser().getAccount());
        assertEquals("13911110001", UCSApplication.getInstance().getSdkHelper().findUserInfo(id, "0").getUserName());
        assertEquals("13911110001", ((TextView) guide.findViewById(R.id.guide_head_user_name)).getText().toString());
        assertEquals(guide.getString(R.string.app_name), ((TextView) guide.findViewById(R.id.comm_title_text)).getText().toString());

        // A second start from the launcher lands on GuideActivity and logs on with the same id
        // instead of creating another account.
        Device.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue(Device.top() instanceof GuideActivity);
        assertEquals(id, ImsServer.loggedOn());

        // the guardian app tells the app to exit: it logs out and ends
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("care_seeyou_exit"));
        // waitFor returns whether the condition came true within 5 s, so the assertion fails if
        // the app never exits.
        assertTrue(Device.waitFor(() -> Device.exitStatus() != null, 5000));
        assertEquals(Integer.valueOf(0), Device.exitStatus());
        assertEquals(6, ClientSession.userState); // ended by the main screen's exitApp
        // Ending the app also logs the account off the IMS server.
        assertNull(ImsServer.loggedOn());
    }
}
