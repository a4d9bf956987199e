/*
 * Checks that mobile numbers in the phone book are matched to accounts. Each sync() opens the main
 * screen and waits until the web server has answered an address-list request and ContactService
 * has stopped. It then renders the in-memory contacts as a sorted phone-to-register-id map;
 * stored() does the same from the local store. The first sync uploads the numbers, later ones
 * search, and an unchanged book gets 304.
 */
package com.talletia.ucs.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.PhoneBook;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.ContactInfo;
import com.talletia.ucs.ui.main.GuideActivity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookSyncTest
{
    @Test
    public void mobilesOfThePhoneBookLearnTheirAccounts()
    {
        ImsServer.addUser("50000002", "pw2", "小明");
        WebServer.account("50000002").mobile = "13900000002";
        // Only the two type-2 entries show up in the results, and this spaced, prefixed form comes
        // back as the bare number 13900000002.
        PhoneBook.add("小明", "+86 139 0000 0002", 2);
        PhoneBook.add("老王", "13900000003", 2);
        PhoneBook.add("家里", "01088888888", 1);
        Device.saveGuardianLogin("13800000106", "guardian1");

        // at login the new mobiles go up and come back with their accounts
        assertEquals("{13900000002=50000002, 13900000003=-1}", sync());
        assertArrayEquals(new String[] {"addrList_uploadRegUsers", "200"}, lastReply());
        assertEquals("{13900000002=50000002, 13900000003=-1}", stored());

        // later the book is unchanged: the saved etag is asked about; a new registration changes the answer
        ImsServer.addUser("50000003", "pw3", "老王");
        WebServer.account("50000003").mobile = "13900000003";
        assertEquals("{13900000002=50000002, 13900000003=50000003}", sync());
        assertArrayEquals(new String[] {"addrList_searchRegUsers", "200"}, lastReply());
        assertEquals("{13900000002=50000002, 13900000003=50000003}", stored());
        // A third sync with nothing changed must be answered with 304.
        sync();
        assertArrayEquals(new String[] {"addrList_searchRegUsers", "304"}, lastReply());
    }

    /** The user opens the app; the main screen starts the sync, which ends with the service. */
    private static String sync()
    {
        // Counts the replies first so the wait below only accepts a reply that arrived after this
        // start.
        int before = WebServer.replies().size();
        Device.startApp(GuideActivity.class);
        // A reply alone is not enough; the contacts are read only once ContactService has stopped,
        // so the sync has finished updating them.
        assertTrue(Device.waitFor(() -> WebServer.replies().size() > before && lastReply()[0].startsWith("addrList")
                && !Device.isRunning(ContactService.class), 10000));
        // A TreeMap orders the string by phone number, which keeps the expected text stable.
        Map<String, String> known = new TreeMap<>();
        for (ContactInfo c : UCSApplication.getInstance().getSdkCore().getImManager().getContacts().values())
        {
            known.put(c.getUserPhone(), c.getRegisterId());
        }
        return known.toString();
    }

    private static String stored()
    {
        Map<String, String> known = new TreeMap<>();
        for (Object c : UCSApplication.getInstance().getSdkHelper().listPhoneRegistersAll())
        {
            known.put(((ContactInfo) c).getUserPhone(), ((ContactInfo) c).getRegisterId());
        }
        return known.toString();
    }

    /**
     * Each reply is a request name and status code pair, as the assertions compare them; this
     * throws if there are no replies.
     */
    private static String[] lastReply()
    {
        List<String[]> replies = WebServer.replies();
        return replies.get(replies.size() - 1);
    }
}
