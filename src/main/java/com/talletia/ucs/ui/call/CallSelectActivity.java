/*
 * Lets the user pick friends for an audio call (intent extra type 0) or a video call (type 1).
 * Friends come from the session's user info manager sorted by name, with offline, hidden and
 * talking users moved to the end; the adapter keeps the selection. Two methods switch the title
 * bar between a selection tip and start/cancel buttons. Starting with exactly one selected user
 * opens the calling wait screen. Other selections build a conference request through
 * ConfSignaling, except that a video conference on network type 3 only shows a warning.
 * hangupConference sends the conference hang-up request.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sort.UserNameComparator;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VersionInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.HorizontialListView;
import com.talletia.ucs.ui.main.SearchFriendActivity;
import com.talletia.ucs.ui.main.view.FriendSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 主动选择语音或视频通话时进来的界面
 * 
 */
public class CallSelectActivity extends UcsActivity
{
    static final String TAG = CallSelectActivity.class.getSimpleName();
    private TextView messageButton;
    /**
     * 点击添加联系人，进入搜索界面
     */
    private TextView inviteButton;
    private LinearLayout addFriendParent;
    private List friendList = new ArrayList();
    private TextView tipsView;
    /**
     * 仅仅显示已经选择用户的名字
     */
    private HorizontialListView selectedList;
    /**
     * 好友列表
     */
    private ListView friendListView;
    /**
     * 呼叫类型字符串，Audio或Video
     */
    public String callMode;
    /**
     * Holds the selection state; the start button copies it, and clearSelection empties it.
     */
    FriendSelectAdapter adapter;
    /**
     * 语音或视频
     */
    int callType;

    /**
     * 已经选中的用户
     */
    ArrayList selectedUsers;

    /**
     * Registered with this activity's handler in onCreate and unregistered in onDestroy.
     */
    private ConfSignaling callService;
    private ClientSession userSession;
    /**
     * 回调接口
     */
    private Handler handler;

    private UserNameComparator sortComparator;

    /**
     * 挂断多方通话
     */
    static void hangupConference(String number, String mode)
    {
        FileLogger.debug(TAG, "--- hangup ---");
        // Clears the in-call flag before sending. The request reuses VersionInfo fields: url
        // carries the mode ("Audio" or "Video"), describe carries the number, action is 1, type is
        // 5 and flag is -1.
        ClientSession.isSyncing = false;
        VersionInfo confInfo = new VersionInfo();
        confInfo.url = mode;
        confInfo.describe = number;
        confInfo.action = 1;
        confInfo.type = 5;
        confInfo.version = null;
        confInfo.flag = -1;
        ConfSignaling.sendConfRequest(confInfo);
    }

    /**
     * Each entry is read again from the user info manager by id, so the status used is the
     * in-memory one, and ids missing there are dropped. Both groups keep the incoming order, so
     * the name sort done by loadFriends still holds within each group.
     */
    private void updateFriendList(List users)
    {
        ArrayList commList = new ArrayList();
        ArrayList sortList = new ArrayList();
        for (Iterator iterator = users.iterator(); iterator.hasNext();)
        {
            UserInfo temp = (UserInfo) iterator.next();
            // 从内存中取联系人信息
            temp = userSession.getUserInfoManager().getUserInfo(temp.getUserId());
            if (temp == null)
            {
                // 内存中不存在该人员信息
                continue;
            }
            // An offline user whose status text contains "iPhone" stays in the front group. For
            // example, Offline with the text "iPhone" is listed first, while Offline with other
            // text, Hide or Talking goes last.
            if ((temp.getOnlineStatus().equals("Offline") && !temp.getStatusText().contains("iPhone"))
                    || (temp.getOnlineStatus().equals("Hide"))
                    || (temp.getOnlineStatus().equals("Talking")))
            {
                // 离线、隐身或通话中的放在后面
                sortList.add(temp);
            }
            else
            {
                commList.add(temp);
            }
        }
        // The list is cleared and refilled in place because the adapter was given this same list
        // object.
        friendList.clear();
        friendList.addAll(commList);
        friendList.addAll(sortList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载好友信息
     */
    final void loadFriends()
    {
        List tmpAllUser = new ArrayList();
        // The map's values are copied so that sorting does not touch the manager's map.
        tmpAllUser.addAll(userSession.getUserInfoManager().getAll().values());
        Collections.sort(tmpAllUser, sortComparator);
        updateFriendList(tmpAllUser);
    }

    private void clearSelection()
    {
        adapter.getSelectedUsers().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示已选用户列表和开始、取消按钮
     */
    public final void showNormalTitleBar()
    {
        selectedList.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);
        findViewById(R.id.comm_title_tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_tv_left).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_left).setVisibility(View.INVISIBLE);
    }

    /**
     * 显示选择提示和返回按钮
     */
    public final void showSelectTitleBar()
    {
        selectedList.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        // With no friends listed, the tip says so instead of asking for a selection. callType 0
        // picks the audio tip, and any other value picks the video tip.
        if (friendList.size() > 0)
        {
            tipsView.setText(getResources().getString(
                    (callType == 0) ? (R.string.friend_text_action_tip_select_friend_audio)
                            : (R.string.friend_text_action_tip_select_friend_video)));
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

    /**
     * 点击事件
     * 
     * @param v
     */
    public void doBtnAction(View v)
    {
        switch (v.getId())
        {
            // 添加联系人
            case R.id.friend_tv_add:
                startActivity(new Intent(this, SearchFriendActivity.class));
                break;
            // 点击去给自己的朋友发送短信
            case R.id.friend_tv_msg:
                // The nickname part is empty when the user has no name and is otherwise built from
                // invite_friend_nickname; the user id and this part then fill invite_friend_tips.
                String nickmessage = "";
                if (TextUtils.isEmpty(ClientSession.currentUser.getUserName()))
                {
                    nickmessage = "";
                }
                else
                {
                    nickmessage = getString(R.string.invite_friend_nickname, ClientSession.currentUser.getUserName());
                }
                String message = String.format(getString(R.string.invite_friend_tips), ClientSession.currentUser
                        .getUserId(), nickmessage);
                // The smsto: uri carries no recipient, so only the message body is prefilled.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                intent.putExtra("sms_body", message);
                intent.setType("vnd.android-dir/mms-sms");
                startActivity(intent);
                break;
            case R.id.comm_title_left:
                finish();
                break;
            case R.id.comm_title_tv_left:
                clearSelection();
                break;
            case R.id.comm_title_tv_right:
                // 开始呼叫
                if (ClientSession.isSyncing)
                {
                    FileLogger.debug(TAG, "--- SystemUtil.isCalling ---");
                    break;
                }
                // Without network nothing happens, and the selection stays as it was.
                if (CommonUtils.checkNetworkAvailable())
                {
                    selectedUsers = new ArrayList();
                    // 需要保存一下选择的用户
                    selectedUsers.addAll(adapter.getSelectedUsers());
                    clearSelection();
                    // 选择了一个人跳到拨号等待页面
                    if (selectedUsers.size() == 1)
                    {
                        // Selected entries are uri strings. The wait screen receives callType as a
                        // string, "1" for audio and "2" for video, unlike the int 0/1 this
                        // activity uses.
                        String callerUri = (String) selectedUsers.get(0);
                        Intent i = new Intent(CallSelectActivity.this, CallingWaitingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userUri", callerUri);
                        bundle.putString("callType", (callType == 0) ? "1" : "2");
                        i.putExtras(bundle);
                        startActivity(i);
                        return;
                    }
                    else
                    {
                        // 当前网络不支持视频会议
                        if ((callType == 1) && (ConfSignaling.getNetworkType() == 3))
                        {

                            // A video conference on network type 3 is refused with a dialog, while
                            // audio conferences go ahead on any network type.
                            CommonDialog dialog = new CommonDialog(CallSelectActivity.this);
                            dialog.setMessageResource(R.string.vidio_conf_network_unavilable_title);
                            dialog.setTitle(R.string.reg_dialog_title_warming);
                            dialog.setPositiveButton(R.string.ok, null);
                            dialog.show();
                        }
                        else
                        {
                            // The conference request uses action 1 with the mode string in url,
                            // the same shape hangupConference sends with type 5.
                            VersionInfo confInfo = new VersionInfo();
                            confInfo.action = 1;
                            confInfo.url = (callType == 0) ? "Audio" : "Video";
                            confInfo.describe = null;
                            confInfo.version = null;
                            confInfo.flag = -1;
                            if (ClientSession.isSyncing == false)
                            {
                                confInfo.type = 1;
                            }
                            else
                            {
                                confInfo.type = 2;
                            }
                            if (ConfSignaling.sendConfRequest(confInfo))
                            {
                                FileLogger.debug(TAG, "--- create conference success ---");
                            }
                            else
                            {
                                // A false return from sendConfRequest only shows a toast; the
                                // selection has already been cleared.
                                Toast.makeText(CallSelectActivity.this,
                                        getString(R.string.fail_to_invoke_conference), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @category Activity
     */
    @Override
    public void onBackPressed()
    {
        // Back goes through the title's left button, which finishes the activity.
        findViewById(R.id.comm_title_left).performClick();
    }

    /**
     * @param savedInstanceState
     * @category Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_select);

        userSession = UCSApplication.getInstance().getSdkCore();
        handler = new CallSelectHandler(this);
        callService = new ConfSignaling(CallSelectActivity.class.getName(), handler);

        // 0为语音呼叫，1为视频呼叫
        callType = this.getIntent().getIntExtra("type", -1);
        // callMode is "Audio" only for 0, so the -1 default from a missing extra yields "Video".
        callMode = (callType == 0) ? "Audio" : "Video";

        sortComparator = new UserNameComparator();
        tipsView = (TextView) findViewById(R.id.friend_tv_tips);
        selectedList = (HorizontialListView) findViewById(R.id.friend_hlv_friends);
        friendListView = (ListView) findViewById(R.id.friend_lv_friends);
        addFriendParent = (LinearLayout) findViewById(R.id.friend_add_parent);
        inviteButton = (TextView) findViewById(R.id.friend_tv_add);
        messageButton = (TextView) findViewById(R.id.friend_tv_msg);
        // 设置添加好友和短信邀请的文字
        inviteButton.setText(Html.fromHtml(getResources().getString(R.string.friend_text_add)));
        messageButton.setText(Html.fromHtml(getResources().getString(R.string.friend_text_msg)));

        // The adapter gets the shared friendList, the call type and the horizontal list of
        // selected names. The empty view shows the add-friend and invite options when no friends
        // are listed.
        adapter = new FriendSelectAdapter(this, friendList, callType, selectedList, null);
        friendListView.setAdapter(adapter);
        friendListView.setEmptyView(addFriendParent);
        friendListView.setOnItemClickListener(new CallItemClickListener(this));

        ((TextView) findViewById(R.id.comm_title_tv_right)).setText(getResources().getString(
                R.string.conference_addmem_start));
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.comm_title_text)).setText(getResources().getString(
                (callType == 1) ? (R.string.friend_text_title_video) : (R.string.friend_text_title_audio)));

        // 加载好友
        loadFriends();
    }

    /**
     * @category Activity
     */
    @Override
    protected void onDestroy()
    {
        // Undoes the handler registration made in onCreate.
        callService.unregisterHandler();
        super.onDestroy();
    }
}
