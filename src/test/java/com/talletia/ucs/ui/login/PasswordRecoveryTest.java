/*
 * Recovers a password by SMS, starting from the password-change screen inside settings. The phone
 * screen opens in recovery mode with the account's bound mobile filled in. The code screen's
 * resend countdown is driven by idle, which moves Robolectric's main looper clock forward. A
 * resend sends a second code, and only the newest code is accepted.
 */
package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.info.Screens;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.ui.settings.AccountSecurityActivity;
import com.talletia.ucs.ui.settings.PasswordModifyActivity;
import com.talletia.ucs.ui.settings.SettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest
{
    /** From the password screen: a code to the bound phone, the countdown, a resend, then the code checks. */
    @Test
    public void recoverByTextedCode()
    {
        Device.saveGuardianLogin("13900000801", "guardian1");
        ImsServer.addUser("20000801", "pw1", "我");
        WebServer.account("20000801").tvId = "13900000801";
        // The bound mobile differs from the guardian login, so the filled-in number proves the
        // screen reads the account's mobile.
        WebServer.account("20000801").mobile = "13811112222";
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.guid_settings).performClick();
        Device.waitForScreen(SettingsActivity.class).findViewById(R.id.account_and_security_layout).performClick();
        Device.waitForScreen(AccountSecurityActivity.class).findViewById(R.id.password_layout).performClick();
        Device.waitForScreen(PasswordModifyActivity.class).findViewById(R.id.password_modify_forget).performClick();

        ValidatePhoneActivity phone = Device.waitForScreen(ValidatePhoneActivity.class);
        assertEquals("找回密码", Screens.text(phone, R.id.tv_title));
        // Recovery mode hides the policy panel that registration shows.
        assertEquals(View.GONE, phone.findViewById(R.id.reg_policy_panel).getVisibility());
        assertEquals("13811112222", Screens.text(phone, R.id.reg_phone_text));
        phone.findViewById(R.id.btn_ok).performClick();
        ValidateMessageActivity message = Device.waitForScreen(ValidateMessageActivity.class);
        String first = WebServer.lastSms("13811112222");
        idle(2);
        // After 2 s the countdown must show two digits starting with 5, and the label must not be
        // tappable.
        assertTrue(Screens.text(message, R.id.resend_text).matches("重新发送\\(5\\ds\\)"));
        assertFalse(message.findViewById(R.id.resend_text).isClickable());

        // With 61 s gone in all the countdown has ended, and the label returns to plain resend.
        idle(59);
        assertEquals("重新发送", Screens.text(message, R.id.resend_text));
        message.findViewById(R.id.resend_text).performClick();
        // The outbox counts every SMS sent so far; 2 means the resend sent a second code after the
        // first.
        assertTrue(Device.waitFor(() -> WebServer.outbox().size() == 2, 5000));
        String second = WebServer.lastSms("13811112222");
        assertNotEquals(first, second);

        EditText code = message.findViewById(R.id.reg_validate_confirm);
        // Once a newer code has been sent, the first one is rejected.
        code.setText(first);
        message.findViewById(R.id.btn_next).performClick();
        Device.pump();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        code.setText(second);
        message.findViewById(R.id.btn_next).performClick();
        // The newest code is accepted, and the flow returns to the password-change screen.
        Device.waitForScreen(PasswordModifyActivity.class);
    }

    /**
     * Advances the main looper's clock by the given number of seconds and runs every task that
     * falls due meanwhile, which drives the countdown without real waiting.
     */
    private static void idle(int seconds)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
