/*
 * Checks the feedback screen reached from About. Blank text is refused with a toast. Real text is
 * sent to the web server trimmed, after which the field clears and the button works again.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest
{
    @Test
    public void feedbackIsStoredAndAnEmptyOneRefused()
    {
        Device.saveGuardianLogin("13800000108", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.guid_about).performClick();
        Device.waitForScreen(AboutActivity.class).findViewById(R.id.about_feedback_layout).performClick();
        FeedBackActivity feedback = Device.waitForScreen(FeedBackActivity.class);
        EditText text = feedback.findViewById(R.id.feedback_edit);

        text.setText("   ");
        // A whitespace-only entry counts as empty. The toast is checked without waiting, so the
        // refusal happens during the click itself.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        text.setText(" 视频通话有回声，请改进 ");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The field clearing marks a finished send; up to 10 seconds are allowed.
        assertTrue(Device.waitFor(() -> text.getText().length() == 0, 10000));
        assertTrue(feedback.findViewById(R.id.feedback_submit).isEnabled());
        // Exactly one entry exists, so the blank attempt sent nothing. The stored text has its
        // outer spaces removed and is paired with the logged-on user.
        assertEquals(1, WebServer.feedback().size());
        assertArrayEquals(new String[] {ImsServer.loggedOn(), "视频通话有回声，请改进"}, WebServer.feedback().get(0));
    }
}
