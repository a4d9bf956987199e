/*
 * Sends two album pictures, a recorded video and a doodle to an on-line friend, then has the
 * friend send back a voice clip and a video and plays both. Every send is checked at the IMS
 * server, and the uploaded bytes or thumbnail at the web server; the stored history then gives the
 * message types in newest-first order. Screens are driven with ChatFixture, while showSurface
 * stands in for the window system wherever a SurfaceView must have a surface before recording or
 * playback.
 */
package com.talletia.ucs.ui.chat;

import static com.talletia.ucs.ui.chat.ChatFixture.stored;
import static com.talletia.ucs.ui.chat.ChatFixture.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest
{
    static final String ME = "20000031", FRIEND = "20000032";

    @Test
    public void sendsPicturesAVideoAndADoodleAndPlaysAReceivedVoiceAndVideo() throws Exception
    {
        ChatFixture.me("13811110004", ME);
        ChatFixture.friend(ME, FRIEND, "小明");
        // Eleven photos, one over the ten the picker allows; each height is 300 plus its index, so
        // every file has different bytes and an upload can be matched back to one of them.
        File[] photos = new File[11];
        for (int i = 0; i < photos.length; i++)
        {
            photos[i] = ChatFixture.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + i + ".jpg"), 400, 300 + i);
        }
        ImsServer.sendMessage(FRIEND, ME, "在家吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        DialogueActivity chat = ChatFixture.openChat(guide, "小明");

        chat.findViewById(R.id.dialogueAddButton).performClick();
        chat.findViewById(R.id.icon_album).performClick();
        ImageAlbumActivity album = Device.waitForScreen(ImageAlbumActivity.class);
        Device.pump();
        ChatFixture.clickRow(album.findViewById(R.id.listView), "(11)"); // the camera folder holds 11 pictures
        FolderImageActivity folder = Device.waitForScreen(FolderImageActivity.class);
        Device.pump();
        GridView grid = folder.findViewById(R.id.myGrid);
        for (int i = 0; i < 11; i++)
        {
            // Scrolling first makes the cell exist; the child index is the position minus the
            // first visible position, because the grid keeps only the laid-out cells as children.
            grid.smoothScrollToPosition(i);
            Device.pump();
            grid.getChildAt(i - grid.getFirstVisiblePosition()).findViewById(R.id.toggle_button).performClick();
        }
        // The eleventh tap is refused with a toast, leaving ten chosen.
        assertEquals("最多只能选择10张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("发送 (10)", text(folder, R.id.image_send_btn));
        for (int i = 2; i < 10; i++) // changes its mind: two pictures only
        {
            grid.smoothScrollToPosition(i);
            Device.pump();
            grid.getChildAt(i - grid.getFirstVisiblePosition()).findViewById(R.id.toggle_button).performClick();
        }
        // Positions 2 to 9 are eight of the ten; position 10 was never chosen, so 0 and 1 remain:
        // 10 - 8 = 2.
        assertEquals("发送 (2)", text(folder, R.id.image_send_btn));
        folder.findViewById(R.id.image_send_btn).performClick();
        Device.waitForScreen(DialogueActivity.class);
        // Each picture arrives as its own message.
        assertTrue(Device.waitFor(() -> ImsServer.received(FRIEND).size() == 2, 10000));
        for (String[] got : ImsServer.received(FRIEND)) // the pictures themselves went up to the net space
        {
            // A received body is JSON whose file_id names the upload on the web server; those
            // bytes must equal one of the photos exactly.
            byte[] sent = WebServer.file(new JSONObject(got[3]).getString("file_id"));
            assertTrue(java.util.Arrays.stream(photos).anyMatch(photo -> sameAs(sent, photo)));
        }

        chat.findViewById(R.id.dialogueAddButton).performClick();
        chat.findViewById(R.id.icon_video).performClick();
        VideoAlbumActivity recorder = Device.waitForScreen(VideoAlbumActivity.class);
        // The camera preview gets its surface before recording starts, as on a shown screen.
        showSurface(recorder.findViewById(R.id.camera_preview));
        recorder.findViewById(R.id.image_photo_btn).performClick();
        // Five seconds pass on the clock, so the countdown from 30 must now read 20 to 25.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Device.pump();
        assertTrue(text(recorder, R.id.txt_time_tik).matches("2[0-5]''")); // counting down from 30
        recorder.findViewById(R.id.image_recording_stop).performClick();
        ShareVideoViewActivity preview = Device.waitForScreen(ShareVideoViewActivity.class);
        showSurface(preview.findViewById(R.id.surfaceView));
        // The preview shows the clip's length in whole seconds; 5 to 9 allows for the time the
        // test itself takes.
        assertTrue(Device.waitFor(() -> text(preview, R.id.text_video_duration).matches("[5-9]\""), 3000));
        preview.findViewById(R.id.btn_video_send).performClick();
        Device.waitForScreen(DialogueActivity.class);
        assertTrue(Device.waitFor(() -> ImsServer.received(FRIEND).size() == 3, 10000));
        JSONObject video = new JSONObject(ChatFixture.lastReceived(FRIEND));
        assertEquals("mp4", video.getString("file_type"));
        // duration is in milliseconds and must cover the five seconds recorded.
        assertTrue(video.getInt("duration") >= 5000);
        // The video's thumbnail is a separate upload and must not be empty.
        assertTrue(WebServer.file(video.getString("thumbnail")).length > 0);

        chat.findViewById(R.id.dialogueAddButton).performClick();
        chat.findViewById(R.id.icon_scrawl).performClick();
        TuYaEditActivity doodle = Device.waitForScreen(TuYaEditActivity.class);
        doodle.findViewById(R.id.tuya_edit_background).performClick();
        Device.pump();
        List<Intent> outside = Device.startedElsewhere();
        Intent pick = outside.get(outside.size() - 1); // the gallery app: the user picks a picture
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's result comes back with photo 5's file URI, as the gallery would return it.
        shadowOf((Activity) doodle).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photos[5])));
        Device.pump();
        View board = doodle.findViewById(R.id.tuya_edit_view);
        long now = SystemClock.uptimeMillis();
        // A down, a move and an up make one stroke from (50,50) to (150,120); all three events
        // carry the same time.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 120, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 120, 0));
        doodle.findViewById(R.id.tuya_edit_send).performClick();
        Device.waitForScreen(DialogueActivity.class);
        assertTrue(Device.waitFor(() -> ImsServer.received(FRIEND).size() == 4, 10000));
        // The doodle is sent as a jpg picture.
        assertEquals("jpg", new JSONObject(ChatFixture.lastReceived(FRIEND)).getString("file_type"));

        List<Message2> sent = stored(ME, FRIEND);
        int[] types = {sent.get(0).getMsgType(), sent.get(1).getMsgType(), sent.get(2).getMsgType(), sent.get(3).getMsgType()};
        assertArrayEquals(new int[] {1, 3, 1, 1}, types); // newest first: doodle, video, two pictures
        ListView list = chat.findViewById(R.id.dialogueListView);
        // Scrolling to the end lays out the newest bubbles, so describe and the child lookups
        // below can see them.
        list.setSelection(list.getCount() - 1);
        Device.pump();
        assertTrue(Device.describe(chat).matches(".*\\[[5-9]\"\\].*")); // the video's bubble with its length
        // The last row laid out is the doodle's image bubble.
        assertTrue(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.dialogueSendItemImage).isShown()); // the doodle

        // 小明 answers with a voice clip and a video (recordings of 3 and 4 seconds)
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the app creates is collected, so the latest one's state can be read
        // after the tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The first photo's bytes serve as the thumbnail for both files.
        byte[] thumb = Files.readAllBytes(photos[0].toPath());
        ImsServer.sendFile(FRIEND, ME, "amr", thumb, "#REC 3000\n".getBytes(StandardCharsets.US_ASCII));
        // The condition never holds, so this only lets one full second pass.
        Device.waitFor(() -> false, 1000); // a received message's time is in whole seconds
        ImsServer.sendFile(FRIEND, ME, "mp4", thumb, "#REC 4000 64 48\n".getBytes(StandardCharsets.US_ASCII));
        assertTrue(Device.waitFor(() -> stored(ME, FRIEND).size() == 7, 5000)); // after 小明's text and the four sent
        // the received files, newest first (the doodle's time can fall between them)
        List<Message2> got = stored(ME, FRIEND).stream().filter(m -> m.getSendType() == 2 && m.getFileId() != null).collect(Collectors.toList());
        // The video is the newer of the two, being sent a second later.
        Message2 gotVideo = got.get(0), gotVoice = got.get(1);
        assertArrayEquals(new int[] {3, 2}, new int[] {gotVideo.getMsgType(), gotVoice.getMsgType()});
        list.setSelection(list.getCount() - 1);
        // Waited for, since the lengths may appear only after later work runs.
        assertTrue(Device.waitFor(() -> Device.describe(chat).matches(".*\\[3\"\\].*\\[4\"\\].*"), 5000)); // each bubble with its length
        ((View) VoiceMessageTest.shown(list, R.id.dialogueReceiveItemAudio).getParent()).performClick();
        Device.pump();
        // Tapping the voice bubble must start the newest player.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals(1, UCSApplication.getInstance().getSdkHelper().findFileInfo(gotVoice.getFileId()).getPlayStatus()); // played
        ((View) VoiceMessageTest.shown(list, R.id.dialogueReceiveItemVideoLayout).getParent()).performClick();
        VideoViewActivity viewer = Device.waitForScreen(VideoViewActivity.class);
        assertTrue(Device.waitFor(() -> viewer.mediaPlayer != null, 5000)); // downloaded
        // The viewer's surface is made once the download is done, before play is tapped.
        showSurface(viewer.findViewById(R.id.surfaceView));
        viewer.findViewById(R.id.play1_Button).performClick();
        // Play must start the viewer's MediaPlayer at once.
        assertTrue(viewer.mediaPlayer.isPlaying());
        viewer.findViewById(R.id.btn_more).performClick();
        Device.dialog().findViewById(R.id.popup_panel4).performClick(); // 收藏
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // The video is now the only collected item.
        assertEquals(1, UCSApplication.getInstance().getSdkHelper().listCollectionInfos(ME).size());
    }

    /** The window system makes the surface of a shown SurfaceView. */
    static void showSurface(SurfaceView view)
    {
        // For each callback registered on the fake holder, created and then changed are called
        // with format 0 and the view's current size, as the window system does once the view is
        // shown; pumping then runs what they post.
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
        {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        }
        Device.pump();
    }

    /**
     * Used inside a stream's anyMatch, where a checked IOException cannot be thrown, so it is
     * rethrown unchecked.
     */
    static boolean sameAs(byte[] data, File file)
    {
        try
        {
            return java.util.Arrays.equals(data, Files.readAllBytes(file.toPath()));
        }
        catch (java.io.IOException e)
        {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
