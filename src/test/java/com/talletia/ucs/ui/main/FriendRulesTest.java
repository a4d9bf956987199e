/*
 * Checks the rules that refuse actions on the friends tab. The name filter must narrow the list.
 * Swiping to call an offline friend must only show a toast. Searching for a blank keyword or for
 * one's own name must be refused. A search result for an existing friend must be marked as added.
 * A request to someone who becomes a friend while the note is being written must be refused
 * without sending it. The toast helper clears the last toast after each match, so the next check
 * can't match an old one.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.pop.AuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendRulesTest
{
    static final String ME = "10001201", GRANNY = "10001202", UNCLE = "10001203", COUSIN = "10001204";

    /**
     * Waits up to 5000 ms for the newest toast to equal the string resource and fails with that
     * text as its message. It then resets ShadowToast so the next call needs a new toast.
     */
    static void toast(int text)
    {
        String expected = UCSApplication.getInstance().getString(text);
        assertTrue(expected, Device.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000));
        ShadowToast.reset();
    }

    /**
     * Casts the adapter item at position to UserInfo; a row holding another type throws
     * ClassCastException.
     */
    static UserInfo shown(ListView list, int position)
    {
        return (UserInfo) list.getAdapter().getItem(position);
    }

    @Test
    public void filtersOfflineCallsSelfAndAlreadyFriendsAreRefused()
    {
        ImsServer.addUser(ME, "pw1201", "小明");
        WebServer.account(ME).tvId = "13800001201";
        ImsServer.addUser(GRANNY, "pw1202", "奶奶");
        ImsServer.addUser(UNCLE, "pw1203", "王叔叔");
        ImsServer.addUser(COUSIN, "pw1204", "表哥");
        ImsServer.makeFriends(ME, GRANNY);
        ImsServer.makeFriends(ME, UNCLE);
        // Only GRANNY gets a presence, so UNCLE counts as offline for the swipe below.
        ImsServer.setPresence(GRANNY, "Online", "mobile");
        Device.saveGuardianLogin("13800001201", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.comm_title_right_layout).performClick();
        FriendTabBaseActivity tabs = Device.waitForScreen(FriendTabBaseActivity.class);
        FriendActivity friends = (FriendActivity) tabs.getLocalActivityManager().getActivity("0");
        EditText filter = friends.findViewById(R.id.comm_search);
        // The filter holds a character from UNCLE's display name. Subtracting one from the count
        // leaves out the list's extra non-friend row, so exactly one friend must match.
        filter.setText("叔");
        assertEquals(1, friends.listView.getAdapter().getCount() - 1);
        assertEquals(UNCLE, shown(friends.listView, 1).getUserId());
        filter.setText("zz");
        assertEquals(0, friends.listView.getAdapter().getCount() - 1);
        // Clearing the filter restores the full list, where UNCLE sits at position 4.
        filter.setText("");

        assertEquals(UNCLE, shown(friends.listView, 4).getUserId());
        // A leftward swipe across UNCLE's row, from x = 600 to x = 100, asks for a call.
        FriendsTabTest.swipe(friends.listView, RecentChatsTest.childAt(friends.listView, 4), 600, 560, 400, 200, 100, 100);
        // Each poll steps the list's scroll animation until some toast appears or 3000 ms pass.
        Device.waitFor(() -> { friends.listView.computeScroll(); return ShadowToast.getTextOfLatestToast() != null; }, 3000);
        toast(R.string.toast_offline_hint);
        // The offline hint must leave the tab screen on top, with no call screen opened.
        assertTrue(Device.top() instanceof FriendTabBaseActivity);

        friends.listView.performItemClick(RecentChatsTest.childAt(friends.listView, 2), 2, 2);
        SearchFriendActivity search = Device.waitForScreen(SearchFriendActivity.class);
        // A keyword of only spaces counts as empty input.
        SearchAndAddFriendTest.search(search, "  ");
        toast(R.string.add_friend_input_null);
        SearchAndAddFriendTest.search(search, "小明");
        SearchResultActivity result = SearchAndAddFriendTest.found(ME, 11);
        // Trying to add oneself must be refused with add_friend_error.
        RecentChatsTest.childAt(result.listView, 0).findViewById(R.id.friend_add).performClick();
        toast(R.string.add_friend_error);
        Device.back();
        SearchAndAddFriendTest.search(search, "奶奶");
        result = SearchAndAddFriendTest.found(GRANNY, 11);
        TextView added = RecentChatsTest.childAt(result.listView, 0).findViewById(R.id.friend_add);
        assertEquals(result.getString(R.string.added), added.getText().toString());
        // GRANNY is already a friend, so her add button must read "added" and must not be
        // clickable.
        assertFalse(added.isClickable());
        Device.back();

        SearchAndAddFriendTest.search(search, "表哥");
        result = SearchAndAddFriendTest.found(COUSIN, 11);
        RecentChatsTest.childAt(result.listView, 0).findViewById(R.id.friend_add).performClick();
        AuthenticationActivity note = Device.waitForScreen(AuthenticationActivity.class);
        // COUSIN's own request arrives while the note screen is open and makes COUSIN a contact
        // before the note is sent.
        ImsServer.requestFriend(COUSIN, ME, "我是表哥");
        assertTrue(Device.waitFor(() -> UCSApplication.getInstance().getSdkCore().getUserInfoManager().contains(COUSIN), 5000));
        note.findViewById(R.id.authentication_send).performClick();
        toast(R.string.add_friend_already);
        // Sending the note must be refused, and COUSIN must receive no message containing AddCont.
        assertFalse(ImsServer.received(COUSIN).stream().anyMatch(m -> m[3].contains("AddCont")));
    }
}
