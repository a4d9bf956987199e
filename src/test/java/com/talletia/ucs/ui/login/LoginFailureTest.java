/*
 * Launches the app from the launcher through SplashActivity again and again, and checks each login
 * failure. The first launch registers a new phone, passing through the policy check and a wrong
 * SMS code, and ends on the tip_getshouhubao_fail dialog. The next launches use a saved guardian
 * login: first with the IMS server unreachable, then with a password changed while logging on. The
 * last launch finally succeeds. okEndsTheApp checks each failure dialog and the app's exit with
 * status 0, which ExitTrap turns into an exception so the test can go on.
 */
package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.host.ExitTrap;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.ui.settings.ServiceAndPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFailureTest
{
    private static Activity launch()
    {
        // The intent matches what a home-screen launcher sends, so the app starts from its entry
        // point.
        return Device.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Waits for the dialog, checks its text, taps OK: the app ends. */
    private static void okEndsTheApp(int message)
    {
        // Waits up to 15 s because the failure dialog only appears after the login attempt gives
        // up.
        Device.waitFor(() -> Device.dialog() != null, 15000);
        assertTrue(Device.describe(Device.top()), Device.describe(Device.top()).contains(Device.top().getString(message)));
        // Tapping OK ends the process; ExitTrap throws instead, so the exception proves the tap
        // ended the app.
        assertThrows(ExitTrap.ExitException.class,
                () -> Device.dialog().findViewById(R.id.comm_dialog_positive_button).performClick());
        assertEquals(Integer.valueOf(0), Device.exitStatus());
        Device.dialog().dismiss(); // the process has ended, and its windows with it
        Device.pump();
    }

    @Test
    public void eachFailureShowsItsDialogAndOkEndsTheApp()
    {
        launch();
        // On this first launch no guardian login has been saved, so the splash screen shows a
        // dialog whose negative button leads to registration.
        Device.waitFor(() -> Device.dialog() != null, 15000);
        Device.dialog().findViewById(R.id.comm_dialog_negative_button).performClick(); // 注册
        ValidatePhoneActivity phone = Device.waitForScreen(ValidatePhoneActivity.class);
        phone.findViewById(R.id.reg_policy).performClick();
        Device.waitForScreen(ServiceAndPolicyActivity.class);
        Device.back();
        ((EditText) phone.findViewById(R.id.reg_phone_text)).setText("13933330001");
        ((CheckBox) phone.findViewById(R.id.reg_checkbox)).setChecked(false);
        phone.findViewById(R.id.btn_ok).performClick();
        Device.pump();
        assertTrue(Device.describe(phone).contains(phone.getString(R.string.reg_protocal_unaccept_dialog)));
        Device.dialog().findViewById(R.id.comm_dialog_negative_button).performClick();
        ((CheckBox) phone.findViewById(R.id.reg_checkbox)).setChecked(true);
        phone.findViewById(R.id.btn_ok).performClick();
        ValidateMessageActivity message = Device.waitForScreen(ValidateMessageActivity.class);
        // lastSms returns the code WebServer sent to this number; adding a 0 makes a code that is
        // surely wrong.
        String code = WebServer.lastSms("13933330001");
        ((EditText) message.findViewById(R.id.reg_validate_confirm)).setText(code + "0");
        message.findViewById(R.id.btn_next).performClick();
        Device.pump();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) message.findViewById(R.id.reg_validate_confirm)).setText(code);
        message.findViewById(R.id.btn_next).performClick();
        Device.waitForScreen(SplashActivity.class); // back at the dialog
        // A correct code still ends in a failure dialog, the one for tip_getshouhubao_fail.
        okEndsTheApp(R.string.tip_getshouhubao_fail);

        // the server already holds the video account of this guardian
        ImsServer.addUser("20000001", "video01", "王奶奶");
        WebServer.account("20000001").tvId = "13922220001";
        // From here on a saved guardian login exists, and it matches this account's tvId.
        Device.saveGuardianLogin("13922220001", "guard001");

        // With the server unreachable the login times out; the server is made reachable again
        // right after, so the later launches can connect.
        ImsServer.setReachable(false);
        launch();
        okEndsTheApp(R.string.login_timeout);
        ImsServer.setReachable(true);

        synchronized (ImsServer.class) // the IMS answers the logon only after the password changed elsewhere
        {
            launch();
            // Waiting until LoginService runs makes sure the logon is already in flight before the
            // password changes.
            Device.waitFor(() -> Device.isRunning(LoginService.class), 15000);
            WebServer.addAccount("20000001", "changed");
        }
        okEndsTheApp(R.string.pwd_error);

        // Restoring the first password lets the last launch log on.
        WebServer.addAccount("20000001", "video01");
        launch();
        GuideActivity guide = Device.waitForScreen(GuideActivity.class);
        assertEquals("20000001", ImsServer.loggedOn());
        // The name shown on the guide screen and stored on the web account comes from the IMS user
        // added above.
        assertEquals("王奶奶", ((TextView) guide.findViewById(R.id.guide_head_user_name)).getText().toString());
        assertEquals("王奶奶", WebServer.account("20000001").name);
    }
}
