/*
 * Drives the app through a lost and restored network, a dropped server link and a forced logout,
 * and checks the main screen's title at each step. The title() helper reads the title view of
 * whichever screen is on top. The network() helper swaps the active network in Robolectric's
 * connectivity shadow and then broadcasts the change so the app reacts. The test ends by tapping
 * the logout dialog's button, which must end the process with status 0.
 */
package com.talletia.ucs.sdk.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.host.ExitTrap;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReconnectTest
{
    /**
     * Reads the title of the screen currently on top, so each state is judged by what the user
     * would see; it throws if that screen has no such view.
     */
    private static String title()
    {
        return ((TextView) Device.top().findViewById(R.id.comm_title_text)).getText().toString();
    }

    /**
     * Setting the network info alone changes nothing the app notices; the broadcast that follows
     * is what makes it react. Passing null leaves no active network.
     */
    private static void network(NetworkInfo info)
    {
        Context app = UCSApplication.getInstance();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void theAppLogsOnAgainAfterTheNetworkOrLinkComesBackAndEndsWhenKickedOut()
    {
        ImsServer.addUser("20000501", "pw501", "小明");
        WebServer.account("20000501").tvId = "13955550001";
        Device.saveGuardianLogin("13955550001", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        String connected = guide.getString(R.string.app_name), connecting = guide.getString(R.string.connecting);
        assertEquals(connected, title());

        // Keeps the network info that was active at start so the same one can be restored below.
        NetworkInfo up = ((ConnectivityManager) guide.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network(null);
        assertTrue(Device.waitFor(() -> guide.getString(R.string.noconnect).equals(title()), 5000));
        synchronized (ImsServer.class) // the server answers the new logon a little later
        {
            network(up);
            assertTrue(Device.waitFor(() -> connecting.equals(title()), 5000));
        }
        assertTrue(Device.waitFor(() -> connected.equals(title()), 5000));
        assertEquals("20000501", ImsServer.loggedOn());

        // As in the step above, the connecting title is awaited while the ImsServer class lock is
        // held, and the connected title only after the block releases it.
        synchronized (ImsServer.class)
        {
            ImsServer.dropLink();
            assertTrue(Device.waitFor(() -> connecting.equals(title()), 5000));
        }
        assertTrue(Device.waitFor(() -> connected.equals(title()), 5000));
        assertEquals("20000501", ImsServer.loggedOn());

        ImsServer.kickOut();
        // After the kick-out, the guide screen must no longer be on top and a dialog must be
        // showing.
        assertTrue(Device.waitFor(() -> Device.top() != guide && Device.dialog() != null, 5000));
        assertTrue(Device.describe(Device.top()).contains(guide.getString(R.string.already_logout)));
        // The positive button ends the app, which ExitTrap turns into an exception here; the exit
        // status is then checked for 0.
        assertThrows(ExitTrap.ExitException.class,
                () -> Device.dialog().findViewById(R.id.comm_dialog_positive_button).performClick());
        assertEquals(Integer.valueOf(0), Device.exitStatus());
    }
}
