/*
 * Logs a user in through the guardian login and checks the friend recommendations worked out from
 * the friends-of-friends graph that ImsServer holds. The login fetches them, the search screen
 * shows how many there are, and the result list shows each one with its count of mutual friends.
 * The whole flow is driven through the activities' views, and Device waits for each screen.
 */
package com.talletia.ucs.sdk.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.ui.main.SearchFriendActivity;
import com.talletia.ucs.ui.main.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest
{
    @Test
    public void friendsOfFriendsAreFetchedAtLoginAndRecommended()
    {
        // The signed-in user 60000001 gets the web account whose tvId matches the guardian login
        // saved below, so the app logs in as this user.
        ImsServer.addUser("60000001", "pw1", "我");
        WebServer.account("60000001").tvId = "13800000110";
        ImsServer.addUser("60000002", "pw2", "小明");
        ImsServer.addUser("60000003", "pw3", "老李");
        ImsServer.addUser("60000004", "pw4", "小红");
        // 60000001 is friends with 60000002 and 60000004. 60000003 is a friend of both but not of
        // 60000001, so 60000003 is the only recommendation. The 60000002–60000004 link joins two
        // existing friends and adds no one.
        ImsServer.makeFriends("60000001", "60000002");
        ImsServer.makeFriends("60000001", "60000004");
        ImsServer.makeFriends("60000002", "60000003");
        ImsServer.makeFriends("60000002", "60000004");
        ImsServer.makeFriends("60000004", "60000003");
        Device.saveGuardianLogin("13800000110", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.guide_list_empty).performClick();
        SearchFriendActivity search = Device.waitForScreen(SearchFriendActivity.class);
        // One recommended user, 老李, so the badge reads "1".
        assertEquals("1", ((TextView) search.findViewById(R.id.friends_recommendation_number)).getText().toString());
        search.findViewById(R.id.friends_recommendation_layout).performClick();
        String shown = Device.describe(Device.waitForScreen(SearchResultActivity.class));
        // 老李 shares two friends with the user (小明 and 小红), so the entry carries the joint-number
        // string formatted with 2.
        assertTrue(shown, shown.contains("[老李]") && shown.contains(search.getString(R.string.recommendation_joint_number, 2)));
    }
}
