/*
 * Drives two calls that the far side ends while the app only waits: an incoming call that ends
 * unanswered on the phone, then a conference the user joins and is removed from. Each half checks
 * that the app drops back to the same main screen it started on.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The other side ends: a caller who gives up leaves a missed call, a chair removes the user from the conference. */
@RunWith(RobolectricTestRunner.class)
public class RemoteEndTest
{
    @Test
    public void missedCallAndRemovalFromConference()
    {
        GuideActivity guide = CallFixture.start("13811120006", "31000051", "31000052");
        ImsServer.callApp("31000052", false);
        Device.waitForScreen(IncomingCallActivity.class);
        ImsServer.answerCall("31000052", 5);
        // The very guide activity from the start must be on top again, not a new one; the ringtone
        // must have stopped, the call must be logged and the caller must be marked unread.
        assertTrue(Device.waitFor(() -> Device.top() == guide, 5000));
        assertFalse(CallFixture.playing("ringin.wav"));
        CallFixture.assertLastRecord("31000051", "31000052", 4, 2, 1, "");
        assertTrue(UCSApplication.getInstance().getSdkCore().getSubscriptionManager().hasUnread("31000052"));

        ImsServer.inviteToConference("31000052", false);
        Device.waitForScreen(ConfCallingActivity.class).findViewById(R.id.calling_accept_btn).performClick();
        Device.waitForScreen(ConfAudioActivity.class);
        // After the user has accepted and the audio screen is up, the removal must again leave the
        // guide on top and the server with no conference.
        ImsServer.removeFromConference();
        assertTrue(Device.waitFor(() -> Device.top() == guide, 5000));
        assertFalse(ImsServer.inConference());
    }
}
