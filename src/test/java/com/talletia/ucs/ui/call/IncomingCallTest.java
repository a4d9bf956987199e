/*
 * The server calls the app twice from one friend: an audio call is accepted, talked through and
 * ended by the friend, then a video call is declined. Each time the ringing screen must name the
 * caller and the call type. Afterwards the main screen returns and a record is stored, holding the
 * talk duration for the accepted call and empty content for the declined one.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest
{
    @Test
    public void incomingAudioCallAcceptedAndVideoCallRejected()
    {
        GuideActivity guide = CallFixture.start("13811120003", "31000021", "31000022");
        ImsServer.callApp("31000022", false);
        IncomingCallActivity ringing = Device.waitForScreen(IncomingCallActivity.class);
        assertEquals("好友1", CallFixture.text(ringing, R.id.incomingcall_name));
        assertEquals(ringing.getString(R.string.audio_incomingcall_req), CallFixture.text(ringing, R.id.calling_call_type));
        // The incoming ring plays, looped, until the call is accepted.
        assertTrue(CallFixture.playing("ringin.wav"));
        ringing.findViewById(R.id.calling_accept_btn).performClick();
        // shown() makes the call timer run so a duration appears.
        AudioDisplayActivity call = CallFixture.shown(AudioDisplayActivity.class);
        assertFalse(CallFixture.playing("ringin.wav"));
        assertEquals("talking", ImsServer.call()[2]);
        assertTrue(Device.waitFor(() -> !"00:00".equals(CallFixture.text(call, R.id.audio_display_audio_time)), 5000));
        String duration = CallFixture.text(call, R.id.audio_display_audio_time);
        // With this code, answerCall ends the ongoing talk from the friend's side.
        ImsServer.answerCall("31000022", 5);
        assertTrue(Device.waitFor(() -> Device.top() == guide, 5000));
        // The second value is 2 here, where the outgoing calls in the other tests store 1.
        CallFixture.assertLastRecord("31000021", "31000022", 4, 2, 2, duration);

        ImsServer.callApp("31000022", true);
        ringing = Device.waitForScreen(IncomingCallActivity.class);
        assertEquals(ringing.getString(R.string.video_incomingcall_req), CallFixture.text(ringing, R.id.calling_call_type));
        // Declining uses the cancel button, after which the server holds no call.
        ringing.findViewById(R.id.calling_cancel_btn).performClick();
        assertTrue(Device.waitFor(() -> Device.top() == guide, 5000));
        assertNull(ImsServer.call());
        CallFixture.assertLastRecord("31000021", "31000022", 5, 2, 2, "");
    }
}
