/*
 * Exercises the refusals on the account screens: each bad password change, recovery number and
 * phone-bind attempt must show its own toast. A second server account that owns a mobile supplies
 * one "already bound" case. A mobile bound to the test account after the bind screen opens
 * supplies the other. The password cases reuse AccountSecurityTest.change.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.info.PhoneBindActivity;
import com.talletia.ucs.ui.login.ValidatePhoneActivity;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest
{
    /** Password rules, the phone-bind replies and the recovery number checks, each with its message. */
    @Test
    public void refusalsShowTheirMessages()
    {
        Device.saveGuardianLogin("13900001001", "guardian1");
        ImsServer.addUser("20001001", "Home2023x", "我");
        WebServer.account("20001001").tvId = "13900001001";
        // This account exists only on the web server; its mobile is the number the bind loop later
        // finds taken.
        WebServer.addAccount("20001002", "pw2").mobile = "13633334444";
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.guid_settings).performClick();
        Device.waitForScreen(SettingsActivity.class).findViewById(R.id.account_and_security_layout).performClick();
        AccountSecurityActivity security = Device.waitForScreen(AccountSecurityActivity.class);

        security.findViewById(R.id.password_layout).performClick();
        PasswordModifyActivity password = Device.waitForScreen(PasswordModifyActivity.class);
        // Each row is old password, new password and expected toast. The cases are a wrong old
        // password, an empty new one, one shorter than 8, one with a space, all-same digits,
        // descending digits and the unchanged password.
        String[][] refused = {{"Home2023", "Fam1ly2024", "原密码错误"}, {"Home2023x", "", "请输入新密码"},
                {"Home2023x", "Ab1", "密码不能少于8位"}, {"Home2023x", "abcd 123", "密码只能由字母和数字组成"},
                {"Home2023x", "11111111", "密码过于简单，请重新输入"}, {"Home2023x", "87654321", "密码过于简单，请重新输入"},
                {"Home2023x", "Home2023x", "新密码与原密码一致"}};
        for (String[] each : refused)
        {
            // Resetting matters because two rows expect the same toast: without it, the second row
            // would pass at once on the first row's message.
            ShadowToast.reset();
            // The new password is typed into both fields, so a mismatch never masks the rule under
            // test.
            AccountSecurityTest.change(password, each[0], each[1], each[1], each[2]);
        }
        // None of the refused changes reached the server.
        assertEquals("Home2023x", WebServer.account("20001001").password);

        password.findViewById(R.id.password_modify_forget).performClick(); // no phone bound: the number is typed
        ValidatePhoneActivity recover = Device.waitForScreen(ValidatePhoneActivity.class);
        // The three numbers are too short, an unsupported prefix, and a well-formed number that no
        // account holds.
        for (String[] each : new String[][] {{"138", "请输入11位手机号码"}, {"12345678901", "暂不支持该号码段"}, {"13999998888", "手机号码未注册"}})
        {
            ((EditText) recover.findViewById(R.id.reg_phone_text)).setText(each[0]);
            recover.findViewById(R.id.btn_ok).performClick();
            // The wait's result is ignored; on a timeout, the assert after it shows the toast
            // actually seen.
            Device.waitFor(() -> each[1].equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals(each[1], ShadowToast.getTextOfLatestToast());
        }
        // Two backs return from recovery through the password screen to the account screen.
        Device.back();
        Device.back();

        Device.waitForScreen(AccountSecurityActivity.class).findViewById(R.id.mobile_phone_layout).performClick();
        PhoneBindActivity bind = Device.waitForScreen(PhoneBindActivity.class);
        WebServer.account("20001001").mobile = "13755556666"; // bound meanwhile from another phone
        // The cases are a bad format, a number owned by 20001002, and a fresh number refused
        // because the account got a mobile after the screen opened.
        for (String[] each : new String[][] {{"12345", "手机号码格式不正确"}, {"13633334444", "该手机号码已绑定其他帐号"},
                {"13644445555", "该帐号已绑定其他手机号码"}})
        {
            ((EditText) bind.findViewById(R.id.reg_validate_confirm)).setText(each[0]);
            bind.findViewById(R.id.btn_next).performClick();
            Device.waitFor(() -> each[1].equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals(each[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
