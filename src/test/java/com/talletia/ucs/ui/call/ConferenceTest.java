/*
 * Exercises three conference paths that share one pick list. Checking two friends and tapping the
 * title's right button starts an audio conference that calls both. A video invitation is accepted
 * and hung up, and an audio invitation is refused. ImsServer reports whether the app is in a
 * conference, whom it called and the last control command it received.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.ocx.FireConfControlPara;
import com.talletia.ucs.ui.main.GuideActivity;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConferenceTest
{
    @Test
    public void conferenceWithPickedFriendsAndInvitations()
    {
        GuideActivity guide = CallFixture.start("13811120004", "31000031", "31000032", "31000033");
        CallSelectActivity select = CallFixture.select(guide, R.id.guide_bottom_menu_call);
        // Tapping both rows' check marks selects the two friends; the title's right button then
        // starts the conference with that selection.
        CallFixture.row(select, "31000032").findViewById(R.id.friend_iv_check).performClick();
        CallFixture.row(select, "31000033").findViewById(R.id.friend_iv_check).performClick();
        select.findViewById(R.id.comm_title_tv_right).performClick();
        ConfAudioActivity conference = Device.waitForScreen(ConfAudioActivity.class);
        assertTrue(ImsServer.inConference());
        // The called set fills in asynchronously, so its size is awaited before comparing. Set
        // equality ignores the order of the calls.
        assertTrue(Device.waitFor(() -> ImsServer.conferenceCalled().size() == 2, 5000));
        assertEquals(new LinkedHashSet<>(Arrays.asList("31000032", "31000033")), ImsServer.conferenceCalled());
        conference.findViewById(R.id.audio_display_hangup_btn).performClick();
        assertTrue(Device.waitFor(() -> Device.top() == select, 5000));
        assertFalse(ImsServer.inConference());

        // The true flag makes a video invitation, as the status text below confirms.
        ImsServer.inviteToConference("31000032", true);
        ConfCallingActivity invitation = Device.waitForScreen(ConfCallingActivity.class);
        assertEquals(invitation.getString(R.string.callingVideo), CallFixture.text(invitation, R.id.calling_status));
        assertTrue(CallFixture.playing("ringin.wav"));
        invitation.findViewById(R.id.calling_accept_btn).performClick();
        ConfVideoActivity videoConference = Device.waitForScreen(ConfVideoActivity.class);
        assertTrue(ImsServer.inConference());
        videoConference.findViewById(R.id.video_hangup_tv).performClick();
        // Leaving a conference gets a longer 15-second wait than the other steps.
        assertTrue(Device.waitFor(() -> Device.top() == select, 15000));
        assertFalse(ImsServer.inConference());

        // Keeps the returned conference address so the refusal command can be matched to it.
        String audio = ImsServer.inviteToConference("31000033", false);
        invitation = Device.waitForScreen(ConfCallingActivity.class);
        assertEquals(invitation.getString(R.string.callingAudio), CallFixture.text(invitation, R.id.calling_status));
        invitation.findViewById(R.id.calling_refuse_btn).performClick();
        assertTrue(Device.waitFor(() -> Device.top() == select, 15000));
        FireConfControlPara refusal = ImsServer.lastConferenceCommand();
        // The refusal must be a control command on that conference with type 3 and do-type 0.
        assertEquals(audio + " 3/0", refusal.cConfURI + " " + refusal.iType + "/" + refusal.iDoType);
        assertFalse(ImsServer.inConference());
    }
}
