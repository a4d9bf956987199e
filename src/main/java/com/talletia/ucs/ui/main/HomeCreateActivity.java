/*
 * Lets the user pick friends from a sorted list, either to create a new group or, when started
 * with a "groupId" extra, to invite them into that existing group. onCreate fills allFriends and
 * groupMembers and hands both lists to a FriendSelectAdapter, which also holds the set of selected
 * ids. refreshFriends refills those same lists in place. The title-bar done button runs
 * doBtnAction, which filters the selection through collectSelectedFriends and then sends either
 * one group-creation command or one invite per selected friend.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sort.UserNameComparator;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.HorizontialListView;
import com.talletia.ucs.ui.common.view.LoadingDialog;
import com.talletia.ucs.ui.main.view.FriendSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeCreateActivity extends UcsActivity
{
    ClientSession accountManager;
    UcsDatabase groupManager;

    FriendSelectAdapter friendAdapter;
    private ListView friendListView;
    private HorizontialListView selectedList;
    private TextView tipsView, emptyView;
    UserNameComparator userComparator;

    /**
     * All known users, sorted by userComparator. This list object is handed to the adapter at
     * construction, so refreshFriends clears and refills it rather than assigning a new list.
     */
    List allFriends = new ArrayList();
    /**
     * User ids already in the group named by groupId; it stays empty in create mode.
     */
    List groupMembers = new ArrayList();
    private EditText nameEditText;
    String groupId;
    private TextView rightButton;
    private Handler handler;
    LoadingDialog progressDialog;
    private ChatHelper eventRegistrar;
    /**
     * The selected ids that passed collectSelectedFriends' filter; it is rebuilt on every press of
     * the done button.
     */
    private ArrayList selectedNames = new ArrayList();

    /**
     * Unregisters the ChatHelper that onCreate built with this screen's handler, before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy()
    {
        eventRegistrar.unregister();
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_create);

        accountManager = UCSApplication.getInstance().getSdkCore();
        groupManager = UCSApplication.getInstance().getSdkHelper();
        handler = new HomeCreateHandler(this);
        eventRegistrar = new ChatHelper(HomeCreateActivity.class.getName(), handler);
        userComparator = new UserNameComparator();
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.comm_title_text);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        title.setText(getResources().getString(R.string.create_home));

        rightButton = (TextView) findViewById(R.id.comm_title_tv_right);
        rightButton.setText(getResources().getString(R.string.reg_button_done));

        progressDialog = CommonUtils.createLoadingDialog(this, getString(R.string.process));

        nameEditText = (EditText) findViewById(R.id.home_create_name_text);
        tipsView = (TextView) findViewById(R.id.friend_tv_tips);
        tipsView.setText(getResources().getString(R.string.home_select_from_imuser));
        selectedList = (HorizontialListView) findViewById(R.id.friend_hlv_friends);

        friendListView = (ListView) findViewById(R.id.home_imuri_listview);
        emptyView = (TextView) findViewById(R.id.home_list_empty);
        emptyView.setText(Html.fromHtml(getResources().getString(R.string.friend_text_add)));
        friendListView.setEmptyView(emptyView);

        // The adapter is built while allFriends is still empty; the notifyDataSetChanged at the
        // end of onCreate makes the list pick up the users added below.
        friendAdapter = new FriendSelectAdapter(this, allFriends, -1, selectedList,
                groupMembers);
        friendListView.setAdapter(friendAdapter);
        friendListView.setOnItemClickListener(new HomeCreateItemClickListener(this));
        allFriends.addAll(accountManager.getUserInfoManager().getAll().values());
        Collections.sort(allFriends, userComparator);

        // A non-null groupId switches the screen to invite mode: the title changes, the existing
        // group name is shown read-only, and the group's current member ids are loaded into
        // groupMembers.
        groupId = getIntent().getStringExtra("groupId");
        if (groupId != null)
        {
            TextView titleText = (TextView) findViewById(R.id.comm_title_text);
            titleText.setText(getString(R.string.home_select_friend));
            nameEditText.setText(accountManager.getContactManager().getGroup(groupId).getGroupName());
            nameEditText.setEnabled(false);
            // load the existing group members
            for (GroupMember gm : groupManager.listGroupMembers(groupId))
            {
                groupMembers.add(gm.getUserId());
            }
        }

        // An optional "initialSelectId" extra starts with that user already selected. The id is
        // not checked here, so an unknown id is dropped later by collectSelectedFriends.
        String preSelectfriendId = getIntent().getStringExtra("initialSelectId");
        if (preSelectfriendId != null)
        {
            friendAdapter.getSelectedUsers().add(preSelectfriendId);
        }

        friendAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the friends, and in invite mode the group members, from the managers into the
     * existing lists, then redraws. Clearing first keeps removed users or members from lingering.
     */
    static void refreshFriends(HomeCreateActivity activity)
    {
        activity.allFriends.clear();
        activity.allFriends.addAll(activity.accountManager.getUserInfoManager().getAll().values());
        Collections.sort(activity.allFriends, activity.userComparator);
        if (activity.groupId != null)
        {
            activity.groupMembers.clear();
            for (GroupMember gm : activity.groupManager.listGroupMembers(activity.groupId))
            {
                activity.groupMembers.add(gm.getUserId());
            }
        }
        activity.friendAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the strip of selected friends and the title-bar text buttons (clear on the left, done
     * on the right), and hides the tips text and the title-bar image buttons.
     */
    public void showFriendList()
    {
        selectedList.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);
        findViewById(R.id.comm_title_tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_tv_left).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_left).setVisibility(View.INVISIBLE);
    }

    /**
     * The reverse of showFriendList: it hides the selection strip and the text buttons, shows the
     * tips, and leaves only the left title-bar button, which finishes the activity.
     */
    public void showHomeTips()
    {
        selectedList.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        // The tip depends on whether any users are known. With none, a no-friend tip replaces the
        // pick-from-list prompt.
        if (allFriends.size() > 0)
        {
            tipsView.setText(getResources().getString(R.string.home_select_from_imuser));
        }
        else
        {
            tipsView.setText(getResources().getString(R.string.friend_text_action_tip_nofriend));
        }
        findViewById(R.id.comm_title_tv_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_tv_left).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_left).setVisibility(View.VISIBLE);
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
        case R.id.comm_title_left:
            finish();
            break;
        case R.id.home_list_empty:
            // A tap on the empty-list view opens SearchFriendActivity so the user can find people
            // to add.
            startActivity(new Intent(this, SearchFriendActivity.class));
            break;
        case R.id.comm_title_tv_left:
            // Clears the adapter's selection. collectSelectedFriends reads this same set, so
            // nothing stays selected for the next done press.
            friendAdapter.getSelectedUsers().clear();
            friendAdapter.notifyDataSetChanged();
            break;
        case R.id.comm_title_tv_right:
            // An empty groupId means create mode; otherwise the selected users are invited into
            // groupId.
            if (TextUtils.isEmpty(groupId))
            {
                // The name must be non-empty after trimming, so a name of only spaces is rejected
                // with a toast.
                if (TextUtils.isEmpty(nameEditText.getText().toString().trim()))
                {
                    Toast.makeText(HomeCreateActivity.this, "请输入群组名", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Without a network, create mode does nothing and the screen stays open.
                    if (CommonUtils.checkNetworkAvailable())
                    {
                        collectSelectedFriends();
                        if (selectedNames.size() != 0)
                        {
                            progressDialog.show();
                            // This text is sent before the create command. The command then
                            // receives all filtered ids and the group name in one call.
                            CommonUtils.sendTextMessage("GROUPC");
                            String groupName = nameEditText.getText().toString();
                            ImsCommands.createGroupWithMembers(selectedNames, groupName);
                        }
                        else
                        {
                            Toast.makeText(HomeCreateActivity.this, "请先选择好友",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            else
            {
                if (CommonUtils.checkNetworkAvailable())
                {
                    collectSelectedFriends();
                    if (selectedNames.size() != 0)
                    {
                        Iterator iter = selectedNames.iterator();
                        for (; iter.hasNext();)
                        {
                            String key = (String) iter.next();
                            // Ids without a UserInfo are skipped silently, and the success toast
                            // still shows once. For example, with two ids selected and one of them
                            // unknown, only one invite is sent.
                            UserInfo value = accountManager.getUserInfoManager().getUserInfo(key);
                            if (value != null)
                            {
                                ImsCommands.inviteSomeoneToMyGroup(groupId, value.getDisplayName(),
                                        key);
                            }
                        }
                        CommonUtils.showToast(getString(R.string.invite_msg_send_success));
                    }
                    else
                    {
                        Toast.makeText(HomeCreateActivity.this, "请先选择好友", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Invite mode always finishes here, whether or not the network was up or any
                // invite went out.
                finish();
            }

            break;
        default:
            break;
        }
    }

    /**
     * Copies the adapter's selected ids into selectedNames, keeping only non-empty ids that the
     * user info manager knows. For example, a selection of {"u1", "", "u9"} with only u1 known
     * gives [u1].
     */
    private void collectSelectedFriends()
    {
        selectedNames.clear();
        for (String url : friendAdapter.getSelectedUsers())
        {

            if (!TextUtils.isEmpty(url) && accountManager.getUserInfoManager().contains(url))
            {
                selectedNames.add(url);
            }
        }
    }
}
