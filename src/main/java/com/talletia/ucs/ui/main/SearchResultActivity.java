/*
 * Shows a list of user or public-group search results passed in the launching intent, or discovery
 * results, or friend recommendations, and lets the user page further, send friend requests or ask
 * to join groups. In onCreate the intent's "type" extra selects the title, the list, the adapter
 * and the click listeners. The same type later picks which ImsCommands search onPanelAction sends
 * for the next page. A ChatHelper is built with the class name and a SearchResultHandler, and it
 * is unregistered in onDestroy.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sort.ContactNameComparator;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;
import com.talletia.ucs.ui.main.view.OnPanelActionListener;
import com.talletia.ucs.ui.main.view.SearchListView;
import com.talletia.ucs.ui.pop.AuthenticationActivity;

import java.util.ArrayList;

public class SearchResultActivity extends UcsActivity implements AbsListView.OnScrollListener, OnPanelActionListener
{
    private static final String TAG = SearchResultActivity.class.getSimpleName();

    private TextView titleView;

    SearchListView listView;

    /**
     * User rows for types 11 to 14, 31 and 41; it stays null for the group types.
     */
    ArrayList friendList;

    /**
     * Group rows for types 21 and 22; it stays null otherwise.
     */
    ArrayList homeList;

    private String searchStr;

    /**
     * Taken from the intent's "type" extra, and -1 when absent: 11 to 14 are user searches, 21 and
     * 22 are public-group searches, 31 is discovery and 41 is recommendations.
     */
    int type;

    SearchFriendAdapter friendAdapter;

    SearchHomeAdapter homeAdapter;

    private Handler handler;

    /**
     * The intent carries page 1, so the first load-more request asks for page 2.
     */
    int pageNo = 1;

    private ChatHelper resultObserver;

    UcsDatabase recommendCache;

    /**
     * Used for the already-a-member and already-a-contact checks.
     */
    ClientSession sdkFacade;

    ContactNameComparator appVersion;

    // Shows a delete/cancel dialog for the given user
    static void showDeleteDialog(SearchResultActivity activity, UserInfo info)
    {
        BottomMenuDialog dialog = new BottomMenuDialog(activity);
        dialog.setContentView(R.layout.view_popup_delete_dialog);
        dialog.findViewById(R.id.delete).setOnClickListener(new SearchResultDeleteListener(activity, dialog, info));
        dialog.findViewById(R.id.cancel).setOnClickListener(new SearchResultCancelListener(activity, dialog));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        sdkFacade = UCSApplication.getInstance().getSdkCore();
        handler = new SearchResultHandler(this);
        resultObserver = new ChatHelper(SearchResultActivity.class.getName(), handler);
        recommendCache = UCSApplication.getInstance().getSdkHelper();
        appVersion = new ContactNameComparator();

        titleView = (TextView) findViewById(R.id.search_result_title);
        listView = (SearchListView) findViewById(R.id.search_result_listview);
        // Load-more starts enabled; the branches below turn it off for single pages and for the
        // non-search types.
        listView.setLoadMoreEnabled(true);
        listView.setLoadMoreListener(this);
        listView.setOnScrollListener(this);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        searchStr = intent.getStringExtra("searchStr");
        switch (type)
        {
            case 11:
            case 12:
            case 13:
            case 14:
                titleView.setText(R.string.search_friend);
                friendList = intent.getParcelableArrayListExtra("list");
                friendAdapter = new SearchFriendAdapter(this, this);
                listView.setAdapter(friendAdapter);

                // For example, 7 first-page results disable load-more, while exactly 20 keep it
                // on.
                if (friendList.size() < 20)
                {
                    // no more data
                    listView.setLoadMoreEnabled(false);
                }
                break;

            case 21:
            case 22:
                titleView.setText(R.string.search_home);
                homeList = intent.getParcelableArrayListExtra("list");
                homeAdapter = new SearchHomeAdapter(this, this);
                listView.setAdapter(homeAdapter);

                if (homeList.size() < 20)
                {
                    // no more data
                    listView.setLoadMoreEnabled(false);
                }
                break;

            case 31:
                titleView.setText(R.string.firend_neighbor_tip);
                listView.setLoadMoreEnabled(false);
                friendList = intent.getParcelableArrayListExtra("list");
                // A missing or empty list is replaced with a new empty one, so this type never
                // keeps a null list.
                if (friendList == null || friendList.isEmpty())
                {
                    friendList = new ArrayList();
                }
                friendAdapter = new SearchFriendAdapter(this, this);
                listView.setAdapter(friendAdapter);

                // Discovery is started with a listener bound to this activity, because these
                // results do not arrive in the intent.
                GuideActivity.chatSession.startDiscovery(new SearchResultUserListener(this));
                break;

            case 41:
                titleView.setText(R.string.friends_recommendation_title);
                listView.setLoadMoreEnabled(false);
                // Copies the stored recommendations for the signed-in user into a new list.
                friendList = new ArrayList(recommendCache.listFriendRecommends(ClientSession.currentUser.getUserId()));
                friendAdapter = new SearchFriendAdapter(this, this);
                listView.setAdapter(friendAdapter);
                // Only the recommendation type gets a long-click listener.
                listView.setOnItemLongClickListener(new SearchResultItemLongClickListener(this));
                break;
        }
        // The group types get the group click listener; every other type, including an unknown one
        // with no adapter, gets the user listener.
        if (type == 21 || type == 22)
        {
            listView.setOnItemClickListener(new SearchResultHomeClickListener(this));
        }
        else
        {
            listView.setOnItemClickListener(new SearchResultUserClickListener(this));
        }
    }

    @Override
    protected void onDestroy()
    {
        resultObserver.unregister();
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Requests the next page only when the last row is visible, load-more is still enabled and
        // scrolling has stopped; for example, 20 rows with last visible position 19.
        if (view.getLastVisiblePosition() == view.getCount() - 1)
        {
            if (listView.isLoadMoreEnabled() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                onPanelAction();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only the adapter for the current type exists, so each one is redrawn only if it was
        // created.
        if (friendAdapter != null)
        {
            friendAdapter.notifyDataSetChanged();
        }

        if (homeAdapter != null)
        {
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPanelAction()
    {
        // pageNo advances even for types 31 and 41, which send no request.
        pageNo++;
        switch (type)
        {
            case 11:
                ImsCommands.searchUserByDName(searchStr, pageNo);
                break;
            case 12:
                ImsCommands.searchUserByUri(searchStr, pageNo);
                break;
            case 13:
                ImsCommands.searchUserByPhone(searchStr, pageNo);
                break;
            case 14:
                ImsCommands.searchUserByEmail(searchStr, pageNo);
                break;
            case 21:
                ImsCommands.searchPublicGroupByName(searchStr, pageNo);
                break;
            case 22:
                ImsCommands.searchPublicGroup(searchStr, pageNo);
                break;
        }
    }

    /**
     * Reads the row's UserInfo or GroupInfo from the clicked view's tag, and sends nothing when
     * there is no network.
     */
    public void doBtnAction(View v)
    {
        switch (v.getId())
        {
            case R.id.friend_add:
                if (!CommonUtils.checkNetworkAvailable())
                {
                    return;
                }

                UserInfo recommendFriend = (UserInfo) v.getTag();

                // Adding yourself is refused with a toast.
                if (recommendFriend.getUserId().equals(ClientSession.currentUser.getUserId()))
                {
                    CommonUtils.showToast(getString(R.string.add_friend_error));
                }
                else
                {
                    Intent intent = new Intent(this, AuthenticationActivity.class);
                    intent.putExtra("userId", recommendFriend.getUserId());
                    // Request code 1 leads to the branch in onActivityResult that sends the add
                    // request.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.search_result_back:
                finish();
                break;
            case R.id.home_join:
                if (!CommonUtils.checkNetworkAvailable())
                {
                    return;
                }

                GroupInfo group = (GroupInfo) v.getTag();
                String groupId = group.getGroupId();

                // A group the contact manager already holds is not requested again.
                if (sdkFacade.getContactManager().contains(groupId))
                {
                    CommonUtils.showToast(getString(R.string.has_the_home_member));
                }

                else
                {
                    ImsCommands.reqJoinPublicGroup(groupId, group.getIdentifier(), ClientSession.currentUser
                            .getUserName());
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result without data, such as when the screen finishes without setting a result, is
        // ignored whatever the request code.
        if (data == null)
        {
            return;
        }
        switch (requestCode)
        {
            case 1:
                // The "info" extra becomes the request's description; the target id comes from the
                // result, not from the tapped row.
                String description = data.getStringExtra("info");
                String userUri = data.getStringExtra("userId");
                if (sdkFacade.getUserInfoManager().contains(userUri))
                {
                    CommonUtils.showToast(getString(R.string.add_friend_already));
                }
                else
                {
                    CommonUtils.sendTextMessage("SCADD");
                    ImsCommands.sendAddContactRequest(userUri, description);
                }
                break;
        }
    }
}
