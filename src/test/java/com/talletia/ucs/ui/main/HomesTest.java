/*
 * Goes through the homes tab: listing, creating, searching, joining and inviting. A home the user
 * creates must appear locally with the user as admin. Another home found by search must be
 * joinable once its owner approves. Friends must be invitable from the home's chat details. The
 * server's answers are driven directly through ImsServer, and new homes are found by looking up
 * their name in the local contact manager.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.info.ChatDetailGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomesTest
{
    static final String ME = "10000801", GRANNY = "10000802", UNCLE = "10000803";

    /** Ticks the friend shown at a row of the friend picker. */
    static void pick(HomeCreateActivity screen, int position)
    {
        // The friend picker is the list home_imuri_listview on the create screen.
        ListView friends = screen.findViewById(R.id.home_imuri_listview);
        // Ticking clicks the row's check box view, not the row itself.
        RecentChatsTest.childAt(friends, position).findViewById(R.id.friend_iv_check).performClick();
    }

    /**
     * Scans every entry in the contact manager, treating each as a GroupInfo, and returns the ID
     * of the first one whose name equals name. It returns null when nothing matches, and it throws
     * if name is null.
     */
    static String homeNamed(String name)
    {
        for (Object each : UCSApplication.getInstance().getSdkCore().getContactManager().getAll().values())
        {
            if (name.equals(((GroupInfo) each).getGroupName()))
            {
                return ((GroupInfo) each).getGroupId();
            }
        }
        return null;
    }

    @Test
    public void homesAreListedCreatedInvitedToSearchedAndJoined()
    {
        ImsServer.addUser(ME, "pw801", "小明");
        WebServer.account(ME).tvId = "13800000801";
        ImsServer.addUser(GRANNY, "pw802", "奶奶");
        ImsServer.addUser(UNCLE, "pw803", "王叔叔");
        ImsServer.makeFriends(ME, GRANNY);
        ImsServer.makeFriends(ME, UNCLE);
        ImsServer.createGroup(GRANNY, "老家", false, ME);
        // UNCLE's home does not include ME, so it can only be joined through search.
        String wang = ImsServer.createGroup(UNCLE, "王家", true);
        Device.saveGuardianLogin("13800000801", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.comm_title_right_layout).performClick();
        FriendTabBaseActivity tabs = Device.waitForScreen(FriendTabBaseActivity.class);
        tabs.findViewById(R.id.friend_tab_group).performClick();
        Device.pump();
        HomeActivity homes = (HomeActivity) tabs.getLocalActivityManager().getActivity("1");
        ListView list = homes.findViewById(R.id.home_list);
        // Four rows are shown, with GRANNY's home at position 3.
        assertEquals(4, list.getCount());
        assertEquals("老家", ((GroupInfo) list.getItemAtPosition(3)).getGroupName());

        list.performItemClick(RecentChatsTest.childAt(list, 2), 2, 2);
        SearchHomeActivity search = Device.waitForScreen(SearchHomeActivity.class);
        search.findViewById(R.id.create_home_layout).performClick();
        HomeCreateActivity create = Device.waitForScreen(HomeCreateActivity.class);
        ((EditText) create.findViewById(R.id.home_create_name_text)).setText("新家");
        pick(create, 0);
        create.findViewById(R.id.comm_title_tv_right).performClick();
        Device.waitForScreen(SearchHomeActivity.class);
        // The new home shows up asynchronously, so the test waits up to 5000 ms before reading its
        // ID.
        assertTrue(Device.waitFor(() -> homeNamed("新家") != null, 5000));
        String home = homeNamed("新家");
        // Element 1 of ME's member entry must be "admin".
        assertEquals("admin", ImsServer.members(home).get(ME)[1]);
        // GRANNY accepts the invitation sent when the home was created.
        ImsServer.answerInvite(GRANNY, home, true);
        assertTrue(ImsServer.members(home).containsKey(GRANNY));

        ((EditText) search.findViewById(R.id.search_home_edit)).setText("王家");
        ((EditText) search.findViewById(R.id.search_home_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity found = Device.waitForScreen(SearchResultActivity.class);
        // The result screen must report type 22 for a home search.
        assertEquals(22, found.type);
        RecentChatsTest.childAt(found.listView, 0).findViewById(R.id.home_join).performClick();
        Device.pump();
        // UNCLE approves the join request, which must make his home appear locally.
        ImsServer.answerJoin(UNCLE, wang, ME, true);
        assertTrue(Device.waitFor(() -> homeNamed("王家") != null, 5000));
        // The two Back presses leave the result screen and then the search screen.
        Device.back();
        Device.back();

        Device.waitForScreen(FriendTabBaseActivity.class);
        // The two added homes bring the list to six rows, with the new home at position 5.
        assertEquals(6, list.getCount());
        assertEquals("新家", ((GroupInfo) list.getItemAtPosition(5)).getGroupName());
        list.performItemClick(RecentChatsTest.childAt(list, 5), 5, 5);
        Device.waitForScreen(DialogueActivity.class).findViewById(R.id.dialogueUserInfo).performClick();
        Device.waitForScreen(ChatDetailGroupActivity.class).findViewById(R.id.chat_groupinvite_layout).performClick();
        HomeCreateActivity invite = Device.waitForScreen(HomeCreateActivity.class);
        // Opening invite from the chat details must bind the create screen to the existing home.
        assertEquals(home, invite.groupId);
        pick(invite, 1);
        invite.findViewById(R.id.comm_title_tv_right).performClick();
        // The success toast must already be showing right after the click, with no wait.
        assertEquals(invite.getString(R.string.invite_msg_send_success), ShadowToast.getTextOfLatestToast());
        // Once UNCLE accepts, the server must list him as a member of the new home.
        ImsServer.answerInvite(UNCLE, home, true);
        assertTrue(ImsServer.members(home).containsKey(UNCLE));
    }
}
