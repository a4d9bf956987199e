/*
 * Uses the share camera from the guide. It takes a photo and shares it to the friend, then swipes
 * to the video recorder, records about three seconds and shares the clip. open reaches the camera
 * through the guide's bottom menu and shows its preview surface. share picks the friend, declines
 * keeping a favourite, waits for the screen to close and checks that exactly one new message
 * arrived. Each round ends back on the guide, where the next one starts.
 */
package com.talletia.ucs.ui.chat;

import static com.talletia.ucs.ui.chat.ChatFixture.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareCameraTest
{
    static final String ME = "20000071", XIAOHONG = "20000072";

    @Test
    public void takesAPhotoAndRecordsAVideoAndSharesThem() throws Exception
    {
        ChatFixture.me("13811110008", ME);
        ChatFixture.friend(ME, XIAOHONG, "小红");
        GuideActivity guide = Device.startApp(GuideActivity.class);

        ShareCameraActivity camera = open(guide);
        camera.findViewById(R.id.image_send_btn).performClick(); // takes the photo
        PhotoViewActivity photo = Device.waitForScreen(PhotoViewActivity.class);
        // The photo viewer gets the file's path in its intent; the file must lie in DCIM/Camera
        // and not be empty.
        File taken = new File(photo.getIntent().getStringExtra("photo_path"));
        assertTrue(taken.getPath(), taken.getParent().endsWith("/DCIM/Camera") && taken.length() > 0);
        photo.findViewById(R.id.btn_share).performClick();
        share(Device.waitForScreen(FileShareActivity.class));
        JSONObject sent = new JSONObject(ChatFixture.lastReceived(XIAOHONG));
        assertEquals("jpg", sent.getString("file_type"));
        // The uploaded bytes must equal the photo taken.
        assertArrayEquals(Files.readAllBytes(taken.toPath()), WebServer.file(sent.getString("file_id")));

        camera = open(Device.waitForScreen(GuideActivity.class));
        // Both events share one timestamp; the finger goes down at x 400 and up at x 100 on the
        // same y, a leftward swipe.
        long now = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0)); // swipes to the recorder
        // Before recording starts, the recorder's timer text reads 30''.
        assertEquals("30''", text(camera, R.id.txt_time_tik));
        camera.findViewById(R.id.image_photo_btn).performClick();
        // The first 200 ms lets recording start; the next 3 seconds of clock time are what gets
        // recorded.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        Device.pump();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Device.pump();
        camera.findViewById(R.id.image_recording_stop).performClick();
        ShareVideoViewActivity video = Device.waitForScreen(ShareVideoViewActivity.class);
        // The video view needs its surface shown before it can report the clip's length.
        ChatMediaTest.showSurface(video.findViewById(R.id.surfaceView));
        // Any length from 3 to 6 seconds is accepted, to allow for start and stop delays.
        assertTrue(Device.waitFor(() -> text(video, R.id.text_video_duration).matches("[3-6]\""), 3000));
        video.findViewById(R.id.btn_video_send).performClick();
        share(Device.waitForScreen(FileShareActivity.class));
        assertEquals("mp4", new JSONObject(ChatFixture.lastReceived(XIAOHONG)).getString("file_type"));
    }

    /** The radial menu's share button: the camera, its preview shown. */
    static ShareCameraActivity open(GuideActivity guide)
    {
        guide.findViewById(R.id.guide_bottom_menu).performClick();
        guide.findViewById(R.id.guide_bottom_menu_share).performClick();
        ShareCameraActivity camera = Device.waitForScreen(ShareCameraActivity.class);
        // The camera preview surface is shown before the caller takes a photo or swipes.
        ChatMediaTest.showSurface(camera.findViewById(R.id.camera_preview));
        return camera;
    }

    /** Shares to 小红 without keeping a favourite: the toast, and 小红 has it. */
    static void share(FileShareActivity share)
    {
        // The count is taken before sending, so the check holds whatever earlier sends the friend
        // received.
        int before = ImsServer.received(XIAOHONG).size();
        Device.pump();
        ChatFixture.clickRow(share.findViewById(R.id.expandableListView), "小红");
        share.findViewById(R.id.done).performClick();
        Device.dialog().findViewById(R.id.comm_dialog_negative_button).performClick();
        assertTrue(Device.waitFor(share::isDestroyed, 10000));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, ImsServer.received(XIAOHONG).size());
    }
}
