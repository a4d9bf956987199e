/*
 * Places an audio call to a friend from the call pick list and follows it through ringing, answer,
 * mute, earpiece and hang-up; a second call is then rejected by the friend. CallFixture sets up
 * the phone and accounts. ImsServer.call() reports the call as address, a flag and state, and
 * returns null once the call is gone. After each call the last stored record is checked: the first
 * holds the shown duration, the rejected one holds -1.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioCallTest
{
    @Test
    public void audioCallToFriendIsAnsweredThenRejected()
    {
        GuideActivity guide = CallFixture.start("13811120001", "31000001", "31000002");
        CallSelectActivity select = CallFixture.select(guide, R.id.guide_bottom_menu_call);
        CallFixture.row(select, "31000002").findViewById(R.id.friend_btn_audio).performClick();
        CallingWaitingActivity waiting = Device.waitForScreen(CallingWaitingActivity.class);
        assertEquals("好友1", CallFixture.text(waiting, R.id.calling_name));
        // The call must reach the server as ringing before anything answers it.
        assertArrayEquals(new String[] {CommonUtils.buildSipAddress("31000002"), "0", "ringing"}, ImsServer.call());
        // The ringback tone plays, looped, while the call waits.
        assertTrue(Device.waitFor(() -> CallFixture.playing("ringback.wav"), 5000));

        // This answer code leads to the talking screen; the code used for the second call leads to
        // the reject toast instead.
        ImsServer.answerCall("31000002", 3);
        // shown() makes the call timer run, which the duration check below depends on.
        AudioDisplayActivity call = CallFixture.shown(AudioDisplayActivity.class);
        assertFalse(CallFixture.playing("ringback.wav"));
        assertEquals("好友1", CallFixture.text(call, R.id.audio_display_caller_name));
        assertTrue(Device.waitFor(() -> !"00:00".equals(CallFixture.text(call, R.id.audio_display_audio_time)), 5000));
        call.findViewById(R.id.audio_display_mute_iv).performClick();
        ImageView mute = call.findViewById(R.id.audio_display_mute_iv);
        // The mute button swaps its image to the mic-off drawable.
        assertEquals(R.drawable.audio_mic_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        // After the volume button, the audio stays in call mode with the speakerphone off.
        call.findViewById(R.id.audio_display_volume_iv).performClick();
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        // Read just before hanging up; the stored record must carry exactly this text.
        String duration = CallFixture.text(call, R.id.audio_display_audio_time);
        call.findViewById(R.id.audio_display_hangup_btn).performClick();
        Device.waitForScreen(CallSelectActivity.class);
        assertNull(ImsServer.call());
        CallFixture.assertLastRecord("31000001", "31000002", 4, 1, 2, duration);

        // The same pick screen is reused, and its row is looked up again after returning to it.
        CallFixture.row(select, "31000002").findViewById(R.id.friend_btn_audio).performClick();
        Device.waitForScreen(CallingWaitingActivity.class);
        ImsServer.answerCall("31000002", 18);
        Device.waitForScreen(CallSelectActivity.class);
        assertEquals(select.getString(R.string.toast_reject_hint), ShadowToast.getTextOfLatestToast());
        CallFixture.assertLastRecord("31000001", "31000002", 4, 1, 2, "-1");
    }
}
