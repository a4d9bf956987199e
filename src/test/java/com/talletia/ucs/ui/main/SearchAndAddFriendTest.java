/*
 * Walks the friend search. An unknown keyword gives a toast. A phone number, a mail address, an
 * account id and part of a name each open the result screen with one hit and a result type of
 * their own. The name hit then gets a friend request with an edited note, and the test checks what
 * the server delivered to the receiver.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.pop.AuthenticationActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchAndAddFriendTest
{
    /**
     * UNCLE's id has a different form from the others, and the test searches for it as an account
     * id.
     */
    static final String ME = "10000501", AUNT = "10000502", UNCLE = "97000000503", COUSIN = "10000504";

    /**
     * Types the keyword, then fires the keyboard's search action on the same field to start the
     * search.
     */
    static void search(SearchFriendActivity screen, String keyword)
    {
        ((EditText) screen.findViewById(R.id.search_friends_edit)).setText(keyword);
        ((TextView) screen.findViewById(R.id.search_friends_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Waits for the result screen and checks it holds exactly the expected user under the expected
     * type value. The screen is returned so the caller can keep working with it.
     */
    static SearchResultActivity found(String id, int type)
    {
        SearchResultActivity result = Device.waitForScreen(SearchResultActivity.class);
        assertEquals(type, result.type);
        assertEquals(1, result.friendList.size());
        assertEquals(id, ((UserInfo) result.friendList.get(0)).getUserId());
        return result;
    }

    @Test
    public void searchesByPhoneMailAccountAndNameThenAsksToBeFriends()
    {
        ImsServer.addUser(ME, "pw501", "小明");
        WebServer.account(ME).tvId = "13800000501";
        ImsServer.addUser(AUNT, "pw502", "二姨");
        WebServer.account(AUNT).mobile = "13912345678";
        ImsServer.addUser(UNCLE, "pw503", "王叔叔");
        ImsServer.addUser(COUSIN, "pw504", "表哥").cEmailAddr = "cousin@family.cn";
        Device.saveGuardianLogin("13800000501", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.guide_list_empty).performClick();
        SearchFriendActivity screen = Device.waitForScreen(SearchFriendActivity.class);

        search(screen, "没有这个人");
        // The expected text comes from the app's own resource, so the check follows any change to
        // that string.
        String none = screen.getString(R.string.search_result_null);
        assertTrue(Device.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()), 5000));
        search(screen, "13912345678");
        found(AUNT, 13);
        // Each back returns to the same search screen, so its field is reused for the next
        // keyword.
        Device.back();
        // The address is typed with a capital first letter and still finds COUSIN, so the mail
        // match ignores case.
        search(screen, "Cousin@family.cn");
        found(COUSIN, 14);
        Device.back();
        search(screen, UNCLE);
        found(UNCLE, 12);
        Device.back();
        search(screen, "叔叔");
        SearchResultActivity result = found(UNCLE, 11);
        // Reporting an idle scroll is what would ask for a following page.
        result.onScrollStateChanged(result.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, result.pageNo); // the only page asks for no next one

        // The add button on the only row opens the note screen, prefilled with a greeting built
        // from ME's nickname.
        RecentChatsTest.childAt(result.listView, 0).findViewById(R.id.friend_add).performClick();
        AuthenticationActivity note = Device.waitForScreen(AuthenticationActivity.class);
        assertEquals("我是小明", ((TextView) note.findViewById(R.id.authentication_info)).getText().toString());
        ((EditText) note.findViewById(R.id.authentication_info)).setText("我是小明，二姨家的");
        note.findViewById(R.id.authentication_send).performClick();
        Device.waitForScreen(SearchResultActivity.class);
        // The first message UNCLE receives has "39" in field 0, the sender ME in field 1, and the
        // edited note inside field 3.
        assertTrue(Device.waitFor(() -> !ImsServer.received(UNCLE).isEmpty(), 5000));
        List<String[]> got = ImsServer.received(UNCLE);
        assertEquals("39", got.get(0)[0]);
        assertEquals(ME, got.get(0)[1]);
        assertTrue(got.get(0)[3], got.get(0)[3].contains("我是小明，二姨家的"));
        // The requested user also ends up in the local user-info manager.
        assertTrue(Device.waitFor(() -> UCSApplication.getInstance().getSdkCore().getUserInfoManager().contains(UNCLE), 5000));
    }
}
