package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest
{
    @Test
    public void videoCallToFriend()
    {
        GuideActivity guide = CallFixture.start("13811120002", "31000011", "31000012");
        assertEquals(1, ConfSignaling.getNetworkGrade(guide)); // on Wi-Fi, with the CPU's top speed unreadable
        CallSelectActivity select = CallFixture.select(guide, R.id.guide_bottom_menu_video);
        CallFixture.row(select, "31000012").findViewById(R.id.friend_btn_video).performClick();
        CallingWaitingActivity waiting = Device.waitForScreen(CallingWaitingActivity.class);
        assertEquals("好友1", CallFixture.text(waiting, R.id.calling_name));
        assertEquals("1", ImsServer.call()[1]);
        assertTrue(Device.waitFor(() -> CallFixture.playing("ringback.wav"), 5000));

        ImsServer.answerCall("31000012", 3);
        VideoDisplayActivity call = CallFixture.shown(VideoDisplayActivity.class);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(Device.waitFor(() -> !"00:00".equals(CallFixture.text(call, R.id.video_time)), 5000));
        call.findViewById(R.id.video_switch_camera).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        call.findViewById(R.id.video_close_camera_iv).performClick();
        ImageView camera = call.findViewById(R.id.video_close_camera_iv);
        assertEquals(R.drawable.video_display_close_camera, shadowOf(camera.getDrawable()).getCreatedFromResId());
        call.findViewById(R.id.video_click_layout).performClick();
        assertEquals(View.GONE, call.findViewById(R.id.video_operator_layout).getVisibility());
        String duration = CallFixture.text(call, R.id.video_time);
        call.findViewById(R.id.video_hangup_tv).performClick();
        assertTrue(Device.waitFor(() -> Device.top() == select, 15000));
        assertNull(ImsServer.call());
        CallFixture.assertLastRecord("31000011", "31000012", 5, 1, 2, duration);
    }
}
