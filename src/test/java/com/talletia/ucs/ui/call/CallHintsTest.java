/*
 * Runs three outgoing call attempts from one pick list. The friend answers with a busy code; the
 * caller cancels a video call while it waits; and a video call on a slow mobile network is refused
 * before it reaches the server. Each ends back on the pick list, and the first two leave a record
 * with empty content.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the caller sees and what is stored when an outgoing call does not come about. */
@RunWith(RobolectricTestRunner.class)
public class CallHintsTest
{
    @Test
    public void busyCancelledAndNoVideoNetwork()
    {
        GuideActivity guide = CallFixture.start("13811120005", "31000041", "31000042");
        CallSelectActivity select = CallFixture.select(guide, R.id.guide_bottom_menu_call);
        CallFixture.row(select, "31000042").findViewById(R.id.friend_btn_audio).performClick();
        Device.waitForScreen(CallingWaitingActivity.class);
        // This answer code ends the waiting call with the busy toast rather than a talking screen.
        ImsServer.answerCall("31000042", 4);
        assertTrue(Device.waitFor(() -> Device.top() == select, 5000));
        assertEquals(select.getString(R.string.toast_busy_hint), ShadowToast.getTextOfLatestToast());
        CallFixture.assertLastRecord("31000041", "31000042", 4, 1, 2, "");

        // The cancel button on the waiting screen ends the video call before any answer, and the
        // server keeps no call.
        CallFixture.row(select, "31000042").findViewById(R.id.friend_btn_video).performClick();
        Device.waitForScreen(CallingWaitingActivity.class).findViewById(R.id.calling_cancel_btn).performClick();
        assertTrue(Device.waitFor(() -> Device.top() == select, 5000));
        assertNull(ImsServer.call());
        CallFixture.assertLastRecord("31000041", "31000042", 5, 1, 2, "");

        // Only the shadow's network is changed and no broadcast is sent, so the app meets the EDGE
        // network when the next call checks it.
        ConnectivityManager network = (ConnectivityManager) select.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        CallFixture.row(select, "31000042").findViewById(R.id.friend_btn_video).performClick();
        CallingWaitingActivity waiting = Device.waitForScreen(CallingWaitingActivity.class);
        // The describe text is also the failure message, so a failing run shows what was on
        // screen.
        assertTrue(Device.describe(waiting), Device.describe(waiting).contains(select.getString(R.string.vidio_network_unavilable_title)));
        // The refused video call never reaches the server.
        assertNull(ImsServer.call());
        // Confirming the dialog must return to the pick list.
        Device.dialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        assertTrue(Device.waitFor(() -> Device.top() == select, 5000));
    }
}
