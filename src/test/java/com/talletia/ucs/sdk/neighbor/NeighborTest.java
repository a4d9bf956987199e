/*
 * Checks that a neighbour on the same Wi-Fi is found. The app starts with a saved guardian login
 * and shows a detection dialog; accepting it opens the search result screen, which lists that
 * neighbour. Device.describe output is matched against bracketed texts, so each entry must appear
 * whole.
 */
package com.talletia.ucs.sdk.neighbor;

import static org.junit.Assert.assertTrue;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.NeighborPeer;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.ui.main.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeighborTest
{
    @Test
    public void aNeighbourOnTheLanAnswersAndIsShown()
    {
        NeighborPeer.setUser("20000001", "邻居小李");
        // The device joins Wi-Fi before the app starts, so the neighbour lookup runs on a LAN from
        // launch.
        Device.joinWifi();
        Device.saveGuardianLogin("13800000109", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        assertTrue(Device.waitFor(() -> Device.dialog() != null, 5000));
        assertTrue(Device.describe(guide).contains(guide.getString(R.string.neighbor_detect)));

        Device.dialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        SearchResultActivity found = Device.waitForScreen(SearchResultActivity.class);
        assertTrue(Device.describe(found).contains("[" + guide.getString(R.string.firend_neighbor_tip) + "]"));
        assertTrue(Device.describe(found).contains("[邻居小李]"));
    }
}
