/*
 * Shared setup and probes for the call tests. start() puts the phone on Wi-Fi, gives media players
 * a fixed length, records every player created, registers the user and friends on ImsServer and
 * opens the main screen. select() and row() reach a friend's buttons, and shown() forces the
 * window visible so timers run. playing() and assertLastRecord() check sounds and stored records.
 * The player list is static and only grows, so playing() looks at every player made so far.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.main.GuideActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The phone and the people of the call tests. */
final class CallFixture
{
    /**
     * Filled by the create listener set in start() and never cleared here.
     */
    static final List<MediaPlayer> players = new ArrayList<>();

    private CallFixture()
    {
    }

    /**
     * A phone on Wi-Fi that plays sound files; the user "me" (name 我),
     * logged in through the guardian app, has the given friends on line (names 好友1, 好友2 ...).
     */
    static GuideActivity start(String guardian, String me, String... friends)
    {
        // A connected Wi-Fi network; CallHintsTest later replaces it with a mobile EDGE one to
        // reach the video-network refusal.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every sound source reports a length of 60000 ms, so players can be prepared and started
        // without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each new player is recorded so playing() can find it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Device.saveGuardianLogin(guardian, "guardian1");
        ImsServer.addUser(me, "pw", "我");
        // The account's tvId is set to the guardian number saved just above.
        WebServer.account(me).tvId = guardian;
        // Friends are named by position from 1, so the first shows as 好友1. Each one is made a
        // friend of me and set online on mobile.
        for (int i = 0; i < friends.length; i++)
        {
            ImsServer.addUser(friends[i], "pw", "好友" + (i + 1));
            ImsServer.makeFriends(me, friends[i]);
            ImsServer.setPresence(friends[i], "Online", "mobile");
        }
        return Device.startApp(GuideActivity.class);
    }

    /** Opens the radial menu of the main screen and taps its audio or video call button. */
    static CallSelectActivity select(GuideActivity guide, int button)
    {
        guide.findViewById(R.id.guide_bottom_menu).performClick();
        guide.findViewById(button).performClick();
        CallSelectActivity select = Device.waitForScreen(CallSelectActivity.class);
        // Runs pending work so the friend list is filled before its rows are searched.
        Device.pump();
        return select;
    }

    /** The friend's row in the pick list. */
    static View row(Activity select, String friend)
    {
        // Only rows that exist as list children are searched, matched on the check view's tag, so
        // a friend outside them is reported as not listed.
        ListView list = select.findViewById(R.id.friend_lv_friends);
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (friend.equals(list.getChildAt(i).findViewById(R.id.friend_iv_check).getTag()))
            {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(friend + " not listed");
    }

    /**
     * The screen on top, its window shown as the window manager shows it (Robolectric's reports no
     * app window as visible, so views that run only while shown, such as the call timer, would stand).
     */
    static <T extends Activity> T shown(Class<T> screen)
    {
        T top = Device.waitForScreen(screen);
        try
        {
            // Calls the view root's handleAppVisibility by reflection; if the method is missing or
            // cannot be called, the test fails with an IllegalStateException.
            Object root = top.getWindow().getDecorView().getViewRootImpl();
            Method visibility = root.getClass().getDeclaredMethod("handleAppVisibility", boolean.class);
            visibility.setAccessible(true);
            visibility.invoke(root, true);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        // Lets the visibility change take effect before the caller reads views.
        Device.pump();
        return top;
    }

    static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether a player of the app's sound file is playing, looped. */
    static boolean playing(String file)
    {
        // Sound files are expected under the app's files directory, and the path must equal the
        // player's data source exactly.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication().getFilesDir() + "/" + file);
        for (MediaPlayer player : players)
        {
            ShadowMediaPlayer shadow = shadowOf(player);
            // A player counts only if it has this source, is started and loops; a one-shot or
            // paused player does not.
            if (source.equals(shadow.getDataSource()) && shadow.getState() == ShadowMediaPlayer.State.STARTED
                    && player.isLooping())
            {
                return true;
            }
        }
        return false;
    }

    /** The last call record with the friend: {msgType, sendType, readStatus, content}. */
    static void assertLastRecord(String me, String friend, int msgType, int sendType, int readStatus, String content)
    {
        // Takes the last record and fails with an index error if there is none. All four fields
        // are joined into one string so a mismatch shows every value at once.
        List<?> records = UCSApplication.getInstance().getSdkHelper().listMsgRecordsByGroupAndUser(me, friend);
        Message2 last = (Message2) records.get(records.size() - 1);
        assertEquals(msgType + "/" + sendType + "/" + readStatus + "/" + content,
                last.getMsgType() + "/" + last.getSendType() + "/" + last.getReadStatus() + "/" + last.getContent());
    }
}
