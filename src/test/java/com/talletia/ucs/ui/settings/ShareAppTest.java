/*
 * Drives the app through Device as if on a phone, and checks which share targets the share dialog
 * offers and what tapping each one does. The guardian login, the server user and its web account
 * are set up before startApp, so they are in place when the app starts. Each round opens the
 * dialog through open(), taps a row, pumps the device, and then reads either what the WeChat SDK
 * logged or which intents went to other apps. The package manager learns of QQ only between the
 * two opens, so the second dialog is the one that should reflect it.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.main.GuideActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest
{
    /** WeChat Moments through the open SDK on a phone without WeChat; then with QQ installed: the panel, QQ and SMS. */
    @Test
    public void shareTheApp()
    {
        // The saved guardian login and the web account's tvId hold the same number, 13900000701,
        // which ties account 20000701 to the guardian; the share texts checked at the end carry
        // this account and its nickname 小李.
        Device.saveGuardianLogin("13900000701", "guardian1");
        ImsServer.addUser("20000701", "pw1", "小李");
        WebServer.account("20000701").tvId = "13900000701";
        // startApp goes through the splash screen and fails the test if GuideActivity is not on
        // top within Device's wait.
        GuideActivity guide = Device.startApp(GuideActivity.class);

        ShareActivity share = open(guide);
        View moments = Device.dialog().findViewById(R.id.friends_rllayout);
        assertEquals(View.VISIBLE, moments.getVisibility());
        moments.performClick();
        // pump runs the looper and background threads for a short while, so the SDK call has
        // finished before its log is read.
        Device.pump();
        // the SDK takes the request and, with no WeChat to verify, starts nothing
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // startedElsewhere holds only activity intents for other packages, so an empty list shows
        // that no other app was opened.
        assertTrue(Device.startedElsewhere().isEmpty());
        // Back leaves the share screen, so that open() can tap the guide screen's share button
        // again.
        Device.back();

        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        // Registering this resolve info for a plain-text ACTION_SEND makes QQ resolvable, which is
        // what changes the rows shown on the second open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), qq);
        share = open(guide);
        int[] rows = {R.id.wechat_rllayout, R.id.friends_rllayout, R.id.qq_rllayout, R.id.tcblog_rllayout, R.id.sinablog_rllayout,
                R.id.message_rllayout};
        // Only the QQ row and the SMS row should be visible, in the same order as rows.
        boolean[] shown = {false, false, true, false, false, true};
        for (int i = 0; i < rows.length; i++)
        {
            assertEquals(shown[i], Device.dialog().findViewById(rows[i]).getVisibility() == View.VISIBLE);
        }
        Device.dialog().findViewById(R.id.qq_rllayout).performClick();
        Device.pump();
        // The dialog is brought up again through the button that open() taps, before the SMS row
        // is tapped.
        share.findViewById(R.id.share_with_tips).performClick();
        Device.dialog().findViewById(R.id.message_rllayout).performClick();
        Device.pump();
        List<Intent> sent = Device.startedElsewhere();
        // The QQ intent was sent just before the SMS one, and the list runs oldest first, so they
        // are its last two entries.
        Intent toQq = sent.get(sent.size() - 2), sms = sent.get(sent.size() - 1);
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertTrue(toQq.getStringExtra(Intent.EXTRA_TEXT).contains("20000701（昵称：小李）"));
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").contains("20000701（昵称：小李）"));
    }

    /**
     * Taps the guide screen's share button, waits for ShareActivity to be on top, then taps
     * share_with_tips, which opens the dialog that the test reads through Device.dialog().
     */
    private static ShareActivity open(GuideActivity guide)
    {
        guide.findViewById(R.id.guid_share).performClick();
        ShareActivity share = Device.waitForScreen(ShareActivity.class);
        share.findViewById(R.id.share_with_tips).performClick();
        return share;
    }
}
