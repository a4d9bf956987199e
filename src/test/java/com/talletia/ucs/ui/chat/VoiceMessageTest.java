/*
 * Covers the hold-to-talk button. A 3 second hold uploads and sends a clip. Sliding up, a
 * too-short hold and a touch taken by the system send nothing, and a hold after that still records
 * only the hold. Tapping the sent clip plays its stored file to the end, and once the file is
 * deleted nothing plays. hold and touch send fake MotionEvents while advancing the shadow clock.
 * shown finds a visible bubble. ShadowMediaPlayer's create listener collects the players made.
 */
package com.talletia.ucs.ui.chat;

import static com.talletia.ucs.ui.chat.ChatFixture.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest
{
    static final String ME = "20000021", FRIEND = "20000022";

    @Test
    public void recordsSendsCancelsAndPlaysVoiceMessages() throws Exception
    {
        ChatFixture.me("13811110003", ME);
        ChatFixture.friend(ME, FRIEND, "小明");
        ImsServer.sendMessage(FRIEND, ME, "在家吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        DialogueActivity chat = ChatFixture.openChat(guide, "小明");
        View mic = chat.findViewById(R.id.chat_btn_audio_msg);

        // y 10 keeps the finger on the button, so letting go sends the clip.
        hold(mic, 3000, 10);
        assertTrue(Device.waitFor(() -> stored(ME, FRIEND).get(0).getReadStatus() == 2, 5000)); // uploaded and sent
        JSONObject sent = new JSONObject(ChatFixture.lastReceived(FRIEND));
        assertEquals("amr", sent.getString("file_type"));
        // The reported duration covers at least the 3000 ms held.
        assertTrue(sent.getInt("duration") >= 3000);
        assertEquals(sent.getInt("file_size"), WebServer.file(sent.getString("file_id")).length); // uploaded to the net space
        Message2 voice = stored(ME, FRIEND).get(0);
        // The stored record has type 2 for this voice message.
        assertEquals(2, voice.getMsgType());

        // The condition never holds, so this only lets one second pass.
        Device.waitFor(() -> false, 1000); // a clip's file is named by the second of the phone's date
        // Letting go above the button cancels the clip; the next hold, 300 ms, is rejected as too
        // short.
        hold(mic, 2000, -100); // slides up before letting go
        hold(mic, 300, 10);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        // Only the incoming text and the first clip are stored, and the server still has one clip.
        assertEquals(2, stored(ME, FRIEND).size());
        assertEquals(1, ImsServer.received(FRIEND).size());
        touch(mic, MotionEvent.ACTION_DOWN, 10);
        touch(mic, MotionEvent.ACTION_CANCEL, 10); // the system takes the touch away
        // After the cancel, a second of clock time is pumped before the next hold.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Device.pump();
        hold(mic, 2000, 10);
        assertTrue(Device.waitFor(() -> ImsServer.received(FRIEND).size() == 2, 5000));
        assertTrue(new JSONObject(ChatFixture.lastReceived(FRIEND)).getInt("duration") < 3000); // only the hold is recorded

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player made from here on is collected; ASSERT makes a call in a wrong state fail
        // the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(shadow); // the phone's speaker, which refuses to start unprepared
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        ((View) shown(chat.findViewById(R.id.dialogueListView), R.id.dialogueSendItemAudio).getParent()).performClick();
        Device.pump();
        // The most recently made player is the one the tap started.
        ShadowMediaPlayer speaker = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, speaker.getState());
        // The player reads the file the SDK stored for this clip.
        assertEquals(DataSource.toDataSource(UCSApplication.getInstance().getSdkHelper().findFileInfo(voice.getFileId()).getFilePath()),
                speaker.getDataSource());
        assertEquals(1, UCSApplication.getInstance().getSdkHelper().findFileInfo(voice.getFileId()).getPlayStatus()); // played
        // Four seconds is longer than the clip, so playback finishes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        Device.pump();
        assertEquals(ShadowMediaPlayer.State.END, speaker.getState()); // played to its end and released

        // With the clip's file deleted, the tap must not start a player; the last one made stays
        // in END.
        new File(UCSApplication.getInstance().getSdkHelper().findFileInfo(voice.getFileId()).getFilePath()).delete();
        ((View) shown(chat.findViewById(R.id.dialogueListView), R.id.dialogueSendItemAudio).getParent()).performClick();
        Device.pump();
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState()); // a lost clip is not played
    }

    /** Holds the record button for the time after the recording starts; y is where the finger ends, above the button when negative. */
    static void hold(View mic, long millis, float y)
    {
        touch(mic, MotionEvent.ACTION_DOWN, 10);
        // 600 ms pass before the recording starts; millis then counts from that point.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        Device.pump();
        // Only a negative y moves the finger, above the button, before it lets go.
        if (y < 0)
        {
            touch(mic, MotionEvent.ACTION_MOVE, y);
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        Device.pump();
        // The finger lifts at y, so a negative y lifts above the button.
        touch(mic, MotionEvent.ACTION_UP, y);
        Device.pump();
    }

    static void touch(View v, int action, float y)
    {
        // x is fixed at 10, and the down and event times are both now on the shadow clock.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /** The first shown view of the id in the chat's rows. */
    static View shown(ListView list, int id)
    {
        // Only rows on screen are searched; isShown skips row views that exist but are hidden, and
        // no match throws.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.isShown())
            {
                return view;
            }
        }
        throw new AssertionError("no such message shown");
    }
}
