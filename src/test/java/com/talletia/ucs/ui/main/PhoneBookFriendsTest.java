/*
 * Checks how phone-book contacts become friends: a contact whose number matches a registered
 * account is offered an add request, an unregistered one gets an SMS invitation, and a friend
 * recommendation can be deleted by long press. The phone book, server accounts and friendships are
 * seeded first. The test then waits for the SDK to match numbers and build recommendations. Only
 * after that does it walk from the home screen to the search screen, the contact list and the
 * recommendation list.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.PhoneBook;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.ContactInfo;
import com.talletia.ucs.ui.pop.AuthenticationActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookFriendsTest
{
    static final String ME = "10000701", AUNT = "10000702", COUSIN = "10000703", UNCLE = "10000704";

    /**
     * Reads a label on the search screen as plain text, for the counters shown beside each entry.
     */
    static String text(SearchFriendActivity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneBookContactsAreAddedOrInvitedAndRecommendationsDeleted()
    {
        ImsServer.addUser(ME, "pw701", "小明");
        WebServer.account(ME).tvId = "13800000701";
        ImsServer.addUser(AUNT, "pw702", "二姨");
        WebServer.account(AUNT).mobile = "13912345678";
        ImsServer.addUser(COUSIN, "pw703", "表哥");
        ImsServer.addUser(UNCLE, "pw704", "舅舅");
        ImsServer.makeFriends(ME, UNCLE);
        ImsServer.makeFriends(UNCLE, COUSIN);
        PhoneBook.add("二姨", "13912345678", 2);
        PhoneBook.add("李老师", "13700000000", 2);
        Device.saveGuardianLogin("13800000701", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        // Looking up the number shared by the phone book and AUNT's account must resolve to AUNT's
        // register id before any counts on screen can be trusted.
        assertTrue(Device.waitFor(() -> {
            ContactInfo aunt = UCSApplication.getInstance().getSdkCore().getImManager().getContact("13912345678");
            return aunt != null && AUNT.equals(aunt.getRegisterId());
        }, 8000));
        UcsDatabase db = UCSApplication.getInstance().getSdkHelper();
        // One recommendation is expected for ME; the delete step at the end checks that it leaves
        // the database as well.
        assertTrue(Device.waitFor(() -> db.listFriendRecommends(ME).size() == 1, 5000));

        guide.findViewById(R.id.guide_list_empty).performClick();
        SearchFriendActivity search = Device.waitForScreen(SearchFriendActivity.class);
        // Both counters read "1": one phone-book contact can be added, and one recommendation
        // waits.
        assertEquals("1", text(search, R.id.contact_addfriend_number));
        assertEquals("1", text(search, R.id.friends_recommendation_number));
        search.findViewById(R.id.search_contact_friends_layout).performClick();
        ContactActivity book = Device.waitForScreen(ContactActivity.class);
        ListView list = book.findViewById(R.id.listView);
        // Three rows come from two phone-book entries, so the list holds one row beyond the
        // contacts; for the same reason the filtered match below sits at position 1.
        assertEquals(3, list.getCount());
        ((EditText) book.findViewById(R.id.comm_search)).setText("137");
        // Filtering on "137" keeps only the unregistered contact, which leaves 2 rows.
        assertEquals(2, list.getCount());
        assertEquals("李老师", ((ContactInfo) list.getItemAtPosition(1)).getUserName());
        ((EditText) book.findViewById(R.id.comm_search)).setText("");

        // With the filter cleared, position 2 is the unregistered contact. Its button starts no
        // screen in the app but an external messaging intent, read from the intents the device
        // recorded. The last one is taken because earlier intents may be recorded too.
        RecentChatsTest.childAt(list, 2).findViewById(R.id.phone_status).performClick();
        Device.pump();
        List<Intent> sent = Device.startedElsewhere();
        Intent sms = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("13700000000", sms.getStringExtra("address"));
        // The invitation body must carry ME's account id; the message argument prints the body
        // when it doesn't.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(ME));

        // Position 1 is the registered contact. Its button opens the note screen, and sending the
        // note delivers to AUNT a message whose fourth field contains "AddCont".
        RecentChatsTest.childAt(list, 1).findViewById(R.id.phone_status).performClick();
        Device.waitForScreen(AuthenticationActivity.class).findViewById(R.id.authentication_send).performClick();
        Device.waitForScreen(ContactActivity.class);
        assertTrue(Device.waitFor(() -> !ImsServer.received(AUNT).isEmpty(), 5000));
        assertTrue(ImsServer.received(AUNT).get(0)[3].contains("AddCont"));
        // Back leaves the contact list for the search screen, whose recommendation entry is used
        // next.
        Device.back();

        search.findViewById(R.id.friends_recommendation_layout).performClick();
        SearchResultActivity recommended = Device.waitForScreen(SearchResultActivity.class);
        assertEquals(41, recommended.type);
        assertEquals(1, recommended.friendList.size());
        // After the long press the top screen is still the result list, so the delete menu is a
        // dialog over it, not a new screen.
        RecentChatsTest.longPress(recommended.listView, RecentChatsTest.childAt(recommended.listView, 0));
        assertTrue(Device.top() instanceof SearchResultActivity);
        Device.dialog().findViewById(R.id.delete).performClick();
        Device.pump();
        // Deleting empties both the shown list and the stored recommendations.
        assertEquals(0, recommended.friendList.size());
        assertEquals(0, db.listFriendRecommends(ME).size());
    }
}
