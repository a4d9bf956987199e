/*
 * Checks edge cases around homes. Deleting a home chat from the recent list must hide it and reset
 * its refresh time without leaving the home. The homes filter must match by pinyin. Searching for
 * a home that does not exist must be refused, and so must joining a home the user already belongs
 * to. Creating a home without a name must be refused. The search helper is shared with other tests
 * and submits the way the keyboard's search key would.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest
{
    static final String ME = "10001301", GRANNY = "10001302";

    /**
     * Puts the keyword in the search box and fires IME_ACTION_SEARCH on it, which is how the
     * screen starts a search.
     */
    static void search(SearchHomeActivity screen, String keyword)
    {
        ((EditText) screen.findViewById(R.id.search_home_edit)).setText(keyword);
        ((EditText) screen.findViewById(R.id.search_home_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void hiddenHomeChatFilterKnownMemberAndNamelessHome()
    {
        ImsServer.addUser(ME, "pw1301", "小明");
        WebServer.account(ME).tvId = "13800001301";
        ImsServer.addUser(GRANNY, "pw1302", "奶奶");
        ImsServer.makeFriends(ME, GRANNY);
        // GRANNY's home already lists ME as a member, so its chat reaches the recent list.
        String home = ImsServer.createGroup(GRANNY, "老家", false, ME);
        Device.saveGuardianLogin("13800001301", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        ImsServer.sendMessage(GRANNY, home, "开饭了");
        // The incoming message must make the home's chat the only row in the recent chats within
        // 5000 ms.
        assertTrue(Device.waitFor(() -> guide.contactAdapter.getCount() == 1, 5000));
        // The listener is called directly with position 1 and id 0 for the first chat row.
        guide.listView.getOnItemLongClickListener().onItemLongClick(guide.listView, RecentChatsTest.row(guide, 0), 1, 0);
        Device.dialog().findViewById(R.id.delete).performClick();
        assertEquals(0, guide.contactAdapter.getCount());
        // Deleting the chat must leave the local home record in place with its last refresh time
        // reset to 0.
        assertEquals(0L, UCSApplication.getInstance().getSdkHelper().findGroupInfo(home, ME).getLastRefreshTime());

        guide.findViewById(R.id.comm_title_right_layout).performClick();
        FriendTabBaseActivity tabs = Device.waitForScreen(FriendTabBaseActivity.class);
        tabs.findViewById(R.id.friend_tab_group).performClick();
        Device.pump();
        HomeActivity homes = (HomeActivity) tabs.getLocalActivityManager().getActivity("1");
        ListView list = homes.findViewById(R.id.home_list);
        ((EditText) homes.findViewById(R.id.comm_search)).setText("laojia");
        // The pinyin filter must keep two rows, with the home at position 1.
        assertEquals(2, list.getCount());
        assertEquals(home, ((GroupInfo) list.getItemAtPosition(1)).getGroupId());
        ((EditText) homes.findViewById(R.id.comm_search)).setText("新");
        // The filter for the new-home character must leave a single row.
        assertEquals(1, list.getCount());
        homes.findViewById(R.id.comm_search_delete).performClick();

        list.performItemClick(RecentChatsTest.childAt(list, 2), 2, 2);
        SearchHomeActivity search = Device.waitForScreen(SearchHomeActivity.class);
        // A name that matches no home must give the search_result_null toast.
        search(search, "没有这个家");
        FriendRulesTest.toast(R.string.search_result_null);
        search(search, "老家");
        SearchResultActivity found = Device.waitForScreen(SearchResultActivity.class);
        RecentChatsTest.childAt(found.listView, 0).findViewById(R.id.home_join).performClick();
        // Joining a home ME already belongs to must give the has_the_home_member toast.
        FriendRulesTest.toast(R.string.has_the_home_member);
        Device.back();

        search.findViewById(R.id.create_home_layout).performClick();
        HomeCreateActivity create = Device.waitForScreen(HomeCreateActivity.class);
        HomesTest.pick(create, 0);
        // After a friend is ticked, the title's right button must be visible.
        assertEquals(View.VISIBLE, create.findViewById(R.id.comm_title_tv_right).getVisibility());
        create.findViewById(R.id.comm_title_tv_right).performClick();
        // With no name typed, submitting must show the name prompt toast and keep the create
        // screen on top.
        assertEquals("请输入群组名", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.top() instanceof HomeCreateActivity);
    }
}
