/*
 * Group chat detail screen for the group named by the "group_id" extra. refreshGroupInfo reloads
 * the group and its sorted member list, then redraws the name, notice, member count, up to six
 * avatars, exit label, admin edit arrows and the user's own card; it runs in onCreate and again in
 * every onResume. Taps either start other screens or open confirm dialogs. Edits made in the card
 * editor come back through onActivityResult as commands built from a copy of the group.
 * isGroupAdmin reads the state left by the last refresh.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sort.ContactNameComparator;
import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.chat.ChatLookupActivity;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.LoadingDialog;
import com.talletia.ucs.ui.common.view.SlipButton;
import com.talletia.ucs.ui.main.HomeCreateActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 群聊信息界面
 */
public class ChatDetailGroupActivity extends UcsActivity {

    private static final String TAG = ChatDetailGroupActivity.class.getSimpleName();

    /** 会话观察者 */
    SessionController observer;

    private Handler handler;

    private ClientSession sdkEngine;

    UcsDatabase dataManager;

    /**
     * Snapshot from the last refresh; read by isGroupAdmin, the tap handlers and onActivityResult.
     */
    GroupInfo groupInfo;

    String groupId;

    private TextView nameView;

    private TextView signatureView;

    private TextView memberCountView;

    private ImageView portraitView1;

    private ImageView portraitView2;

    private ImageView portraitView3;

    private ImageView portraitView4;

    private ImageView portraitView5;

    private ImageView portraitView6;

    private TextView cardView;

    private SlipButton notifySwitch;

    private LinearLayout portraitLayout;

    /**
     * Raw list of GroupMember, sorted by the member comparator on each refresh.
     */
    private List members;
    
    private ContactNameComparator memberComparator;

    /**
     * Package-visible loading dialog built in onCreate with the processing message.
     */
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail_group);

        sdkEngine = UCSApplication.getInstance().getSdkCore();

        handler = new ChatDetailGroupHandler(this);
        // Observer is keyed by this class's name and delivers to the handler.
        observer = new SessionController(ChatDetailGroupActivity.class.getName(), handler); // 创建观察者对象
        
        dataManager = UCSApplication.getInstance().getSdkHelper();
        
        memberComparator = new ContactNameComparator();
        progressDialog = CommonUtils.createLoadingDialog(this, getString(R.string.process));
        // groupId must be set before the switch setup and the refresh that follow.
        groupId = getIntent().getStringExtra("group_id");
        // 初始化布局
        notifySwitch = (SlipButton) findViewById(R.id.slipbutton_msg_notify);
        nameView = (TextView) findViewById(R.id.tv_group_name);
        signatureView = (TextView)findViewById(R.id.tv_group_signature);
        memberCountView = (TextView)findViewById(R.id.tv_group_member_num);
        cardView = (TextView)findViewById(R.id.tv_group_card);
        portraitLayout = (LinearLayout)findViewById(R.id.portrait_layout);
        portraitView1 = (ImageView) findViewById(R.id.user_portrait1);
        portraitView2 = (ImageView) findViewById(R.id.user_portrait2);
        portraitView3 = (ImageView) findViewById(R.id.user_portrait3);
        portraitView4 = (ImageView) findViewById(R.id.user_portrait4);
        portraitView5 = (ImageView) findViewById(R.id.user_portrait5);
        portraitView6 = (ImageView) findViewById(R.id.user_portrait6);
        
        notifySwitch.setOnChangedListener(new GroupOptionListener(this));
        // Initial switch state comes from the group's notify value and is on only when that value
        // is 1.
        notifySwitch.setChecked(sdkEngine.getContactManager().getGroup(groupId).getIsNotify() == 1);

        // Local data is shown first, then a getPublicGroup command is issued for this group; the
        // onResume that follows repeats the refresh.
        refreshGroupInfo();
        ImsCommands.getPublicGroup(groupId);
    }

    final void refreshGroupInfo() {
        groupInfo = sdkEngine.getContactManager().getGroup(groupId);
        members = dataManager.listGroupMembers(groupId);
        // Sort order decides which members fill the six avatar slots.
        Collections.sort(members, memberComparator);
        
        nameView.setText(groupInfo.getGroupName());
        signatureView.setText(groupInfo.getSignature());
        // Member count is formatted into the group_member_size string resource.
        memberCountView.setText(String.format(getResources().getString(R.string.group_member_size),
                members.size()));
        
        Button btnExit = (Button) findViewById(R.id.btn_group_delete);
        // The creator sees the quit-and-delete label, everyone else the plain quit label.
        if (ClientSession.currentUser.getUserId().equals(groupInfo.getCreatorId())) {
            btnExit.setText(getString(R.string.label_chat_group_quitdelete));
        } else {
            btnExit.setText(getString(R.string.label_chat_group_quit));
        }
        
        // With one member or none, the avatar row is hidden entirely.
        boolean fillBlankIcon = members.size() <= 1;
        portraitLayout.setVisibility(fillBlankIcon ? View.GONE : View.VISIBLE);
        ImageView[] portraitIcons = new ImageView[] { //
        portraitView1, portraitView2, portraitView3, portraitView4, portraitView5, portraitView6 };
        // 设置图片
        for (int index = 0; index < portraitIcons.length; index++) {
            portraitIcons[index].setImageResource(R.drawable.default_head);
            portraitIcons[index].setVisibility(View.INVISIBLE);
        }
        if (!fillBlankIcon) {
            int memberPosition = 0;
            UserInfo memberInfo;
            for (Iterator iterator = members.iterator(); iterator.hasNext();) {
                // Fills at most six slots in sorted order; e.g. 9 members show the first 6, while
                // 3 members leave slots 3 to 5 hidden.
                if (memberPosition == portraitIcons.length) {
                    break;
                }
                portraitIcons[memberPosition].setVisibility(View.VISIBLE);
                GroupMember groupMember = (GroupMember)iterator.next();
                String memberUserId = groupMember.getUserId();
                // The current user's avatar comes from the session. Others are looked up in the
                // user-info manager, then in the database with "-1" as second argument, then fall
                // back to a fresh UserInfo's default avatar.
                if (memberUserId.equals(ClientSession.currentUser.getUserId())) {
                    portraitIcons[memberPosition].setImageBitmap(ClientSession.currentUser.getAvatar());
                } else {
                    memberInfo = sdkEngine.getUserInfoManager().getUserInfo(memberUserId);
                    if (memberInfo == null) {
                        memberInfo = dataManager.findUserInfo(memberUserId, "-1");
                    }
                    if (memberInfo != null) {
                        portraitIcons[memberPosition].setImageBitmap(memberInfo.getAvatar());
                    } else {
                        portraitIcons[memberPosition].setImageBitmap(new UserInfo().getAvatar());
                    }
                }
                memberPosition++;
            }
        }
        // INVISIBLE rather than GONE keeps the arrows' space for non-admins.
        int visible = isGroupAdmin() ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.chat_groupname_label_arrow).setVisibility(visible);
        findViewById(R.id.chat_groupsignature_label_arrow).setVisibility(visible);
        // If the current user is not in the list, the card text keeps its previous value.
        for (Iterator iterator = members.iterator(); iterator.hasNext();) {
            GroupMember groupMember = (GroupMember) iterator.next();
            if (groupMember.getUserId().equals(ClientSession.currentUser.getUserId())) {
                cardView.setText(groupMember.getUserCard());
                break;
            }
        }
    }

    /**
     * True for the group creator, or when the current user's member entry has the role "admin";
     * depends on groupInfo and members from the last refresh.
     */
    private boolean isGroupAdmin() {
        boolean isAdmin = false;
        if (ClientSession.currentUser.getUserId().equals(groupInfo.getCreatorId())) {
            isAdmin = true;
        } else {
            for (Iterator iterator = members.iterator(); iterator.hasNext();) {
                GroupMember groupMember = (GroupMember) iterator.next();
                if (ClientSession.currentUser.getUserId().equals(groupMember.getUserId())) {
                    if ("admin".equals(groupMember.getUserRole())) {
                        isAdmin = true;
                        break;
                    }
                }
            }
        }
        return isAdmin;
    }

    public void doBtnAction(View v) {
        // One Intent is shared; each case sets its target and extras.
        Intent intent = new Intent();
        int vId = v.getId();
        switch (vId) {
            case R.id.search_chat_history_layout: // 查找聊天内容
                intent.setClass(ChatDetailGroupActivity.this, ChatLookupActivity.class);
                startActivity(intent);
                break;
            case R.id.delete_chat_history_layout: // 删除对话
                CommonDialog dialog = new CommonDialog(ChatDetailGroupActivity.this);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setTitle(R.string.tips);
                dialog.setMessageResource(R.string.del_confirm_tip);
                dialog.setPositiveButton(R.string.ok, new GroupDeleteClickListener(this));
                dialog.setNegativeButton(R.string.cancle, null);
                dialog.show();
                break;
            case R.id.chat_detail_btn_back:
                ChatDetailGroupActivity.this.finish();
                break;
            case R.id.chat_detail_groupname_layout: // 修改群名称
                // Non-admin taps on the name or notice rows do nothing.
                if (isGroupAdmin()) { // 仅管理员可操作
                    intent.setClass(ChatDetailGroupActivity.this, CardEditActivity.class);
                    Bundle nameBundle = new Bundle();
                    // editType and request code 31 match case 31 in onActivityResult; 32 and 33
                    // below follow the same pairing.
                    nameBundle.putInt("editType", 31);
                    nameBundle.putString("editMessage", groupInfo.getGroupName());
                    intent.putExtras(nameBundle);
                    startActivityForResult(intent, 31);
                }
                break;
            case R.id.chat_detail_groupsignature_layout: // 修改群公告
                if (isGroupAdmin()) { // 仅管理员可操作
                    intent.setClass(ChatDetailGroupActivity.this, CardEditActivity.class);
                    Bundle signatureBundle = new Bundle();
                    signatureBundle.putInt("editType", 32);
                    // A null notice is passed as an empty string.
                    String signature = groupInfo.getSignature() == null ? "" : groupInfo.getSignature();
                    signatureBundle.putString("editMessage", signature);
                    intent.putExtras(signatureBundle);
                    startActivityForResult(intent, 32);
                }
                break;
            case R.id.chat_groupmember_label_layout: // 群成员
                intent.setClass(ChatDetailGroupActivity.this, HomeMemberActivity.class);
                // Member list screen gets the group id under "familyUri".
                intent.putExtra("familyUri", groupInfo.getGroupId());
                startActivity(intent);
                break;
            case R.id.chat_groupinvite_layout: // 群邀请
                intent.setClass(ChatDetailGroupActivity.this, HomeCreateActivity.class);
                // Invite reuses the group-creation screen with this group's id.
                intent.putExtra("groupId", groupInfo.getGroupId());
                startActivity(intent);
                break;
            case R.id.chat_groupcard_layout: // 修改群名片
                intent.setClass(ChatDetailGroupActivity.this, CardEditActivity.class);
                Bundle cardBundle = new Bundle();
                cardBundle.putInt("editType", 33);
                // The current card is read fresh from the database rather than from members.
                GroupMember groupMember = dataManager.findGroupMember(groupId, ClientSession.currentUser.getUserId());
                cardBundle.putString("editMessage", groupMember.getUserCard());
                intent.putExtras(cardBundle);
                startActivityForResult(intent, 33);
                break;
            case R.id.btn_group_delete:
                String quitTips = getString(R.string.leave_group_tips);
                // Creator and plain members get different confirmation texts, matching the exit
                // button labels.
                if (groupInfo.getCreatorId().equals(ClientSession.currentUser.getUserId())) {
                    quitTips = getString(R.string.quit_group_tips);
                }
                CommonDialog dialoger = new CommonDialog(ChatDetailGroupActivity.this);
                dialoger.setMessage(quitTips);
                dialoger.setTitle(R.string.tips);
                // Confirm runs the quit listener; cancel only dismisses.
                dialoger.setPositiveButton(R.string.ok, new GroupQuitClickListener(this));
                dialoger.setNegativeButton(R.string.cancle, null);
                dialoger.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled edits and other non-OK results are ignored before any data is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        String newMessage = data.getStringExtra("newMessage");
        switch (requestCode) {
            case 31:
                try {
                    // Edits a clone, so the local groupInfo stays unchanged until a later refresh;
                    // if cloning throws, no command is sent.
                    GroupInfo groupInfoClone = (GroupInfo) groupInfo.clone();
                    groupInfoClone.setGroupName(newMessage);
                    ImsCommands.createPublicGroup(groupInfoClone);
                } catch (CloneNotSupportedException e) {
                    // ignore
                }
                break;
            case 32:
                try {
                    // Same as case 31, but for the group notice.
                    GroupInfo groupInfoClone = (GroupInfo) groupInfo.clone();
                    groupInfoClone.setSignature(newMessage);
                    ImsCommands.createPublicGroup(groupInfoClone);
                } catch (CloneNotSupportedException e) {
                    // ignore
                }
                break;
            case 33:
                // Card changes go straight to changeDisplayNameInGroup with the group id.
                ImsCommands.changeDisplayNameInGroup(groupId, newMessage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the observer registered in onCreate.
        observer.unregisterHandler();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // 刷新界面数据
        super.onResume();
        // Refreshes whenever the screen returns to the foreground, including after the edit
        // screens close.
        refreshGroupInfo();
    }
}
