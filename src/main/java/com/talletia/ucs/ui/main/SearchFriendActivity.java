/*
 * Lets the user search for people with one typed keyword and shows counts for two other ways of
 * finding friends. doSearch reads the keyword, picks one of four ImsCommands searches from its
 * shape, and records the choice in searchType. doBtnAction opens the recommendation, discovery and
 * contact screens. onResume recounts both badge numbers each time the screen comes back.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.ContactInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.LoadingDialog;

import java.util.Iterator;
import java.util.List;

public class SearchFriendActivity extends UcsActivity
{

    private String TAG = SearchFriendActivity.class.getSimpleName();
    private ClientSession accountManager;

    EditText searchEdit;
    String keyword;
    int searchType;

    /**
     * True from onResume until onStop sets it false; it also starts true before the first resume.
     */
    boolean resumed = true;
    LoadingDialog progressDialog;
    private Handler handler;
    private ChatHelper eventRegistrar;

    private UcsDatabase friendManager;

    /**
     * Without a network nothing happens, not even a toast. An empty or spaces-only keyword shows a
     * toast and sends nothing.
     */
    static void doSearch(SearchFriendActivity activity)
    {
        if (CommonUtils.checkNetworkAvailable())
        {
            activity.keyword = activity.searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(activity.keyword))
            {
                CommonUtils.showToast(activity.getString(R.string.add_friend_input_null));
            }
            else
            {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activity.searchEdit.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                // The keyboard is hidden and the progress dialog is shown before any search
                // command goes out.
                activity.progressDialog.show();
                // the keyword decides whether to search by phone, mail, account or nickname
                if (activity.keyword.length() == 11 && activity.keyword.matches("[0-9]+")
                        && (activity.keyword.startsWith("13") || activity.keyword.startsWith("15")
                                || activity.keyword.startsWith("18")
                                || activity.keyword.startsWith("170")))
                {
                    // For example, "13912345678" (11 digits, prefix 13) takes this branch with
                    // searchType 13. "97012345678" has no listed prefix and falls through to the
                    // account branch. The 10-digit "1391234567" ends up as a nickname search.
                    CommonUtils.sendTextMessage("SCPHONE");
                    activity.searchType = 13;
                    ImsCommands.searchUserByPhone(activity.keyword, 1L);
                }
                else if (activity.keyword.contains("@"))
                {
                    CommonUtils.sendTextMessage("SCMAIL");
                    activity.searchType = 14;
                    ImsCommands.searchUserByEmail(activity.keyword, 1L);
                }
                else if (activity.keyword.length() == 11 && activity.keyword.matches("[0-9]+")
                        && activity.keyword.startsWith("97"))
                {
                    CommonUtils.sendTextMessage("SCACC");
                    activity.searchType = 12;
                    ImsCommands.searchUserByUri(activity.keyword, 1L);
                }
                else
                {
                    // Everything else, including numbers of other lengths, is searched as a
                    // display name with searchType 11.
                    CommonUtils.sendTextMessage("SCNICK");
                    activity.searchType = 11;
                    ImsCommands.searchUserByDName(activity.keyword, 1L);
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        eventRegistrar.unregister();
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);

        accountManager = UCSApplication.getInstance().getSdkCore();
        handler = new SearchFriendHandler(this);
        eventRegistrar = new ChatHelper(SearchFriendActivity.class.getName(), handler);
        friendManager = UCSApplication.getInstance().getSdkHelper();

        progressDialog = CommonUtils.createLoadingDialog(this, getString(R.string.process));
        searchEdit = (EditText) findViewById(R.id.search_friends_edit);
        searchEdit.setOnEditorActionListener(new SearchFriendEditorActionListener(this));
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {

        case R.id.search_add_friends_btn_back:
            finish();
            break;
        case R.id.friends_recommendation_layout:
            // Both result screens receive the chosen type as the "type" extra: 41 for
            // recommendations and 31 for discovery. searchType keeps the last value chosen.
            searchType = 41;
            Intent searchIntent = new Intent(this, SearchResultActivity.class);
            searchIntent.putExtra("type", searchType);
            startActivity(searchIntent);
            break;
        case R.id.search_discover_friends_layout:
            searchType = 31;
            Intent searchIntent2 = new Intent(this, SearchResultActivity.class);
            searchIntent2.putExtra("type", searchType);
            startActivity(searchIntent2);
            break;
        case R.id.search_contact_friends_layout:
            Intent intent = new Intent();
            // The contacts entry opens ContactActivity and leaves searchType unchanged.
            intent.setClass(this, ContactActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume()
    {
        // Both badges are recomputed on every resume, so returning from another screen shows
        // current counts.
        super.onResume();
        int i = 0;
        // A contact counts when its register id is not the current user's, does not belong to an
        // already-known user, and is not "-1".
        for (ContactInfo contactInfo : accountManager.getImManager().getContacts().values())
        {
            if (!contactInfo.getRegisterId().equals(ClientSession.currentUser.getUserId())
                    && !accountManager.getUserInfoManager().contains(contactInfo.getRegisterId()))
            {
                if (!"-1".equals(contactInfo.getRegisterId()))
                {
                    i++;
                }
            }
        }
        if (i > 0)
        {
            TextView numTextView = (TextView) findViewById(R.id.contact_addfriend_number);
            numTextView.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99": 150 contacts give "99", while 7 give "7". A count of
            // zero hides the badge instead.
            numTextView.setText(i > 99 ? "99" : "" + i);
        }
        else
        {
            findViewById(R.id.contact_addfriend_number).setVisibility(View.GONE);
        }
        int j = 0;
        // Recommendations stored for the current user count unless that user is already known. For
        // example, 4 stored with 1 already known gives a badge of 3.
        List friendAdds = friendManager.listFriendRecommends(ClientSession.currentUser.getUserId());
        for (Iterator iterator = friendAdds.iterator(); iterator.hasNext();)
        {
            UserInfo userInfo = (UserInfo) iterator.next();
            if (!accountManager.getUserInfoManager().contains(userInfo.getUserId()))
            {
                j++;
            }
        }
        if (j > 0)
        {
            TextView numTextView = (TextView) findViewById(R.id.friends_recommendation_number);
            numTextView.setVisibility(View.VISIBLE);
            numTextView.setText(j > 99 ? "99" : "" + j);
        }
        else
        {
            findViewById(R.id.friends_recommendation_number).setVisibility(View.GONE);
        }
        resumed = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        resumed = false;
    }

}
