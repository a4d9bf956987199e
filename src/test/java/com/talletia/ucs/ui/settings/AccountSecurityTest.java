/*
 * Runs the account security flows end to end against the fake servers: binding a phone with the
 * texted code, unbinding it with the password, and changing the password. The bind screen changes
 * role with its state, so the same next helper types into one field and presses one button for the
 * number, the code and the password. change is package-visible and reused by AccountRulesTest.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.ui.info.PhoneBindActivity;
import com.talletia.ucs.ui.info.Screens;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest
{
    /** Bind a phone with the texted code, unbind it with the password, then change the password. */
    @Test
    public void bindUnbindAndChangePassword()
    {
        Device.saveGuardianLogin("13900000501", "guardian1");
        ImsServer.addUser("20000501", "pw1", "我");
        WebServer.account("20000501").tvId = "13900000501";
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.guid_settings).performClick();
        Device.waitForScreen(SettingsActivity.class).findViewById(R.id.account_and_security_layout).performClick();
        AccountSecurityActivity security = Device.waitForScreen(AccountSecurityActivity.class);

        security.findViewById(R.id.mobile_phone_layout).performClick();
        PhoneBindActivity bind = Device.waitForScreen(PhoneBindActivity.class);
        // The first press with a number asks the server to text a code, which lastSms then reads
        // back.
        next(bind, "13612345678", "验证码已发送，请注意查收");
        String code = WebServer.lastSms("13612345678");
        // Picks a code sure to differ from the texted one: if that code is "000000" it sends
        // "000001", otherwise "000000".
        next(bind, code.equals("000000") ? "000001" : "000000", "验证码错误");
        next(bind, code, "绑定成功");
        Device.waitForScreen(AccountSecurityActivity.class);
        // Pump lets the security screen refresh the number it shows after returning.
        Device.pump();
        assertEquals("13612345678", Screens.text(security, R.id.mobile_phone));
        assertEquals("13612345678", WebServer.account("20000501").mobile);

        security.findViewById(R.id.mobile_phone_layout).performClick();
        // With a phone bound, the same entry opens the bind screen in unbind mode.
        bind = Device.waitForScreen(PhoneBindActivity.class);
        next(bind, null, null); // 解除绑定: the password is asked for
        next(bind, "wrong", "密码错误");
        next(bind, "pw1", "解除绑定成功");
        // After unbinding, back is needed to leave; after binding, the screen returned by itself.
        Device.back();
        Device.waitForScreen(AccountSecurityActivity.class);
        Device.pump();
        // Both the screen and the server show an empty string, not null, once no phone is bound.
        assertEquals("", Screens.text(security, R.id.mobile_phone));
        assertEquals("", WebServer.account("20000501").mobile);

        security.findViewById(R.id.password_layout).performClick();
        PasswordModifyActivity password = Device.waitForScreen(PasswordModifyActivity.class);
        // "abcdefgh" has 8 characters, enough for length, yet is refused as too simple.
        change(password, "pw1", "abcdefgh", "abcdefgh", "密码过于简单，请重新输入");
        change(password, "pw1", "Fam1ly2024", "Fam1ly2025", "两次密码不一致");
        change(password, "pw1", "Fam1ly2024", "Fam1ly2024", "修改密码成功");
        Device.waitForScreen(AccountSecurityActivity.class);
        assertEquals("Fam1ly2024", WebServer.account("20000501").password);
        // The saved last-login user is updated as well as the server account.
        assertEquals("Fam1ly2024", CommonUtils.getLastLoginUser().getPassword());
    }

    /**
     * A null input skips typing, so the button is pressed on whatever the screen shows; a null
     * toast skips the check. The final pump runs any screen change the press started.
     */
    private static void next(PhoneBindActivity bind, String input, String toast)
    {
        if (input != null)
        {
            ((EditText) bind.findViewById(R.id.reg_validate_confirm)).setText(input);
        }
        bind.findViewById(R.id.btn_next).performClick();
        if (toast != null)
        {
            // The wait's result isn't checked; if no match comes in time, the assert afterwards
            // reports the actual toast.
            Device.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        Device.pump();
    }

    static void change(PasswordModifyActivity screen, String old, String pw, String confirm, String toast)
    {
        ((EditText) screen.findViewById(R.id.password_modify_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.password_modify_new_password)).setText(pw);
        ((EditText) screen.findViewById(R.id.password_modify_new_password_confirm)).setText(confirm);
        // Fills old, new and confirm fields, then waits up to 5 seconds for the exact toast. An
        // earlier toast with the same text passes at once, so callers reset toasts between rows
        // that expect the same message.
        screen.findViewById(R.id.card_edit_finish).performClick();
        Device.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
