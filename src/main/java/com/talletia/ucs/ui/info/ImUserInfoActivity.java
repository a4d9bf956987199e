/*
 * Shows one IM user's profile, identified by the imUserUri extra and optionally viewed within a
 * group named by the groupId extra. refreshView first decides which actions appear: send message,
 * add friend, the more menu, the mobile row, card editing and member removal. These depend on
 * whether the user is in the user info manager and whether the viewer is the group's creator or an
 * admin. It then fills the profile fields. onCreate binds the views, runs refreshView, builds the
 * two bottom menus with their listeners and requests the user from the server. Editors opened for
 * a result come back through onActivityResult under request codes 1 (add friend), 20 (note name)
 * and 21 (group card).
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.LoadingDialog;
import com.talletia.ucs.ui.pop.AuthenticationActivity;

/**
 * IM用户详情界面
 *
 */
public class ImUserInfoActivity extends UcsActivity {

    /**
     * SDK控制层实例<BR>
     */
    private ClientSession sdkSession;

    /**
     * SDK数据存储层实例<BR>
     */
    private UcsDatabase contactStore;

    /**
     * GUI消息处理器<BR>
     */
    private Handler handler;

    /**
     * SDK事件监听器<BR>
     */
    private SessionController sdkListener;

    /**
     * 进度对话框<BR>
     */
    LoadingDialog progressDialog;

    /**
     * 头像
     */
    private ImageView portraitView;

    /**
     * 昵称
     */
    private TextView nameView;

    /**
     * 用户名称
     */
    private TextView nicknameView;

    /**
     * 群内昵称
     */
    private TextView memberCardView;

    /**
     * 个性签名
     */
    private TextView signView;

    /**
     * 性别
     */
    private TextView sexView;

    /**
     * 年龄
     */
    private TextView ageView;

    /**
     * 地区信息
     */
    private TextView placeView;

    /**
     * 账号ID
     */
    private TextView seeyouIdView;

    /**
     * 手机号码
     */
    private TextView mobileView;

    /**
     * 更多菜单显示框
     */
    BottomMenuDialog moreMenu;

    /**
     * 手机菜单显示框
     */
    BottomMenuDialog mobileMenu;

    /**
     * 更多菜单按钮
     */
    private ImageView moreButton;

    /**
     * 用户URI
     */
    String userUri;

    /**
     * 用户信息
     */
    UserInfo userInfo;

    /**
     * 群ID
     */
    String groupId;

    /**
     * 日志TAG
     */
    private String TAG = ImUserInfoActivity.class.getSimpleName();

    final void refreshView() {
        //隐藏所有控件
        findViewById(R.id.imusercard_mobile_layout).setVisibility(View.GONE);
        // Every optional row starts hidden, so each refresh shows only what the current data
        // allows.
        findViewById(R.id.imusercard_add_friend).setVisibility(View.GONE);
        findViewById(R.id.imusercard_remove_member).setVisibility(View.GONE);
        findViewById(R.id.imusercard_membercard_layout).setVisibility(
                View.GONE);
        findViewById(R.id.membercard_more).setVisibility(View.GONE);
        // A user known to the user info manager is a contact and gets messaging and the more menu.
        // Anyone else gets an add-friend button, unless it is the current user's own profile.
        userInfo = sdkSession.getUserInfoManager().getUserInfo(
                userUri);
        if (userInfo != null) {
            moreButton.setVisibility(View.VISIBLE);
            findViewById(R.id.imusercard_msg_send).setVisibility(View.VISIBLE);
            // The mobile row, which opens mobileMenu, appears only for a contact with a non-empty
            // number.
            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                mobileView.setText(userInfo.getMobile());
                findViewById(R.id.imusercard_mobile_layout).setVisibility(
                        View.VISIBLE);
            }
        }
        else {
            moreButton.setVisibility(View.GONE);
            findViewById(R.id.imusercard_msg_send).setVisibility(View.GONE);
            if (!userUri.equals(ClientSession.currentUser.getUserId())) {
                findViewById(R.id.imusercard_add_friend).setVisibility(
                        View.VISIBLE);
            }
        }
        // Falls back to stored data when the user is unknown or has no photo index; a known
        // user stays when nothing is stored, an unknown one becomes a stub holding the intent
        // name, so the fields below never read from null.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getPhotoIndex())) {
            UserInfo stored = contactStore
                    .findUserInfo(
                            userUri, "-1");
            userInfo = stored != null ? stored : userInfo;
            if (userInfo == null) {
                userInfo = new UserInfo();
                userInfo.setUserId(userUri);
                userInfo.setUserName(getIntent().getStringExtra("imUserName"));
            }
        }
        // The id row always shows the URI from the intent, not a field of userInfo.
        seeyouIdView.setText(userUri);
        portraitView.setImageBitmap(userInfo.getAvatar());
        nameView.setText(userInfo.getDisplayName());
        nicknameView.setText(userInfo.getUserName());
        // Signature and age leave the views unchanged when the value is empty; place is always
        // set, even to an empty or null city.
        if (!TextUtils.isEmpty(userInfo.getSignature())) {
            signView.setText(userInfo.getSignature());
        }
        sexView.setText(Gender.fromCode(userInfo.getGender()).toString());
        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
            // Age comes from ChatHelper.calculateAge on the birthday string and is followed by 岁.
            ageView.setText(new StringBuilder(String.valueOf(ChatHelper.calculateAge(userInfo.getBirthday())))
                    .append("岁").toString());
        }
        placeView.setText(userInfo.getCity());
        // The group section runs only when a groupId was given, and the card row appears only if
        // the store has this user as a member of that group.
        if (groupId != null) {
            GroupMember gmi = contactStore
                    .findGroupMember(groupId,
                            userUri);
            if (gmi != null) {
                findViewById(R.id.imusercard_membercard_layout).setVisibility(
                        View.VISIBLE);
                memberCardView.setText(gmi.getUserCard());

                GroupInfo gi = sdkSession.getContactManager()
                        .getGroup(groupId);
                if (gi != null) {
                    // The group creator can edit any member's card and can remove anyone except
                    // themself. membercard_more being visible is also what lets the card click in
                    // doBtnAction open the editor.
                    if (ClientSession.currentUser.getUserId().equals(
                            gi.getCreatorId())) {
                        if (!userUri.equals(ClientSession.currentUser.getUserId())) {
                            findViewById(R.id.imusercard_remove_member)
                                    .setVisibility(View.VISIBLE);
                        }
                        findViewById(R.id.membercard_more).setVisibility(
                                View.VISIBLE);
                    }
                    else {
                        // The current user may have no member record in this group; an admin
                        // role there also allows card editing.
                        GroupMember selfGmi = contactStore
                                .findGroupMember(
                                        groupId,
                                        ClientSession.currentUser.getUserId());
                        // The constant is compared first, so a member with a null role is not
                        // treated as admin.
                        if (selfGmi != null && "admin".equals(
                                selfGmi.getUserRole())) {
                            findViewById(R.id.membercard_more).setVisibility(
                                    View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开备注名编辑界面<BR>
     */
    static void showNoteNameEditor(ImUserInfoActivity activity) {
        // Request code 20 and edit type 20 both mark the note-name edit; onActivityResult matches
        // on the request code.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(activity, CardEditActivity.class);
        bundle.putInt("editType", 20);
        // A null note name is sent as an empty string, so the editor always receives text.
        bundle.putString("editMessage", activity.userInfo.getNoteName() == null ? ""
                : activity.userInfo.getNoteName());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 20);
    }

    /**
     * 显示删除好友确认框<BR>
     */
    static void showDeleteFriendDialog(ImUserInfoActivity activity) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle(R.string.tips);
        dialog.setMessageResource(R.string.makesure_delete_friend);
        // OK hands over to ImUserInfoDeleteClickListener; Cancel has no listener.
        dialog.setPositiveButton(R.string.ok,
                new ImUserInfoDeleteClickListener(activity));
        dialog.setNegativeButton(R.string.cancle, null);
        dialog.show();
    }

    /**
     * 按钮点击事件<BR>
     */
    public void doBtnAction(View v) {
        // A single Intent is created up front and used only by the branches that start another
        // screen.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.imuser_card_back_button:
            finish();
            break;
        case R.id.imuser_card_more:
            moreMenu.show();
            break;
        case R.id.panel_membercard:
            // refreshView's visibility of membercard_more acts as the permission check. For a
            // viewer who is neither the creator nor an admin it stays GONE, and the click does
            // nothing.
            if (findViewById(R.id.membercard_more).getVisibility() != View.GONE) {
                intent.setClass(this, CardEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("editType",
                        21);
                bundle.putString("editMessage", memberCardView
                        .getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent,
                        21);
            }
            break;
        case R.id.imusercard_mobile_layout:
            mobileMenu.show();
            break;
        case R.id.imusercard_msg_send:
            // The profile is finished after the dialogue screen opens, so going back does not
            // return here. This button is only shown when userInfo came from the user info
            // manager.
            CommonUtils.sendTextMessage("IMAGEIM");
            intent.setClass(this, DialogueActivity.class);
            intent.putExtra("DialogueURI", userInfo.getUserId());
            startActivity(intent);
            finish();
            break;
        case R.id.imusercard_add_friend:
            intent.setClass(this, AuthenticationActivity.class);
            intent.putExtra("userId", userUri);
            // Request code 1 returns the entered request text in the info extra.
            startActivityForResult(intent, 1);
            break;
        case R.id.imusercard_remove_member:
            CommonDialog dialog = new CommonDialog(this);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setTitle(R.string.tips);
            dialog.setMessageResource(R.string.makesure_remove_member);
            // Removal goes through ImUserInfoDeleteWithReasonClickListener on OK; the button is
            // only shown to the group creator for other members.
            dialog.setPositiveButton(R.string.ok,
                    new ImUserInfoDeleteWithReasonClickListener(this));
            dialog.setNegativeButton(R.string.cancle, null);
            dialog.show();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are read without checking resultCode; any result that carries no data intent is
        // ignored.
        if (data != null) {
            switch (requestCode) {
            case 1:
                String reason = data.getStringExtra("info");

                // Contact status is checked again when the result arrives. An existing contact
                // only gets a toast; otherwise the request is sent with the entered reason if the
                // network check passes.
                if (sdkSession.getUserInfoManager().contains(
                        userUri)) {
                    CommonUtils.showToast(getString(R.string.add_friend_already));
                }
                else {
                    if (CommonUtils.checkNetworkAvailable()) {
                        ImsCommands.sendAddContactRequest(
                                userUri, reason);
                    }
                }
                break;
            case 20:
                String newMessage2 = data.getStringExtra("newMessage");
                // The new note name is passed to the listener together with the user's id.
                sdkListener.updateUserInfo(userInfo.getUserId(),
                        newMessage2);
                break;
            case 21:
                String newCard = data.getStringExtra("newMessage");
                // groupId is non-null here, because the card editor can only be opened from the
                // group section, which refreshView shows only when a groupId was given.
                ImsCommands.setGroupMemberName(
                        groupId, userUri, newCard);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imuser_info);
        // Both SDK objects must be set before refreshView, which reads from them.
        sdkSession = UCSApplication.getInstance().getSdkCore();
        contactStore = UCSApplication.getInstance().getSdkHelper();

        handler = new ImUserInfoHandler(this);
        sdkListener = new SessionController(
                ImUserInfoActivity.class.getName(), handler);

        Intent intent = getIntent();
        userUri = intent.getStringExtra("imUserUri");
        // groupId may be absent, in which case refreshView skips the group section.
        groupId = intent.getStringExtra("groupId");

        portraitView = (ImageView) findViewById(R.id.imusercard_portrait_ImageView);
        nameView = (TextView) findViewById(R.id.imusercard_name_textView);
        nicknameView = (TextView) findViewById(R.id.nickname_textView);
        memberCardView = (TextView) findViewById(R.id.membercard_textView);
        signView = (TextView) findViewById(R.id.imusercard_sign_TextView);
        sexView = (TextView) findViewById(R.id.imusercard_sex);
        ageView = (TextView) findViewById(R.id.imusercard_age);
        placeView = (TextView) findViewById(R.id.imusercard_place);
        mobileView = (TextView) findViewById(R.id.imusercard_mobileinput_TextView);
        seeyouIdView = (TextView) findViewById(R.id.imusercard_seeyouid_input_TextView);
        moreButton = (ImageView) findViewById(R.id.imuser_card_more);
        progressDialog = CommonUtils.createLoadingDialog(this,
                getString(R.string.process));

        // The menus used by doBtnAction's more and mobile branches are built after this first
        // refresh.
        refreshView();

        // The more menu holds the cancel, note-name and delete-friend rows, each with a listener
        // that receives this activity.
        moreMenu = new BottomMenuDialog(this);
        moreMenu.setContentView(R.layout.view_popup_imuserinfo_more);
        Button moreCancelBtn = (Button) moreMenu
                .findViewById(R.id.imuserinfo_more_cancel_btn);
        moreCancelBtn.setOnClickListener(new ImUserInfoDismissClickListener(this));

        TextView modfiyNoteName = (TextView) moreMenu
                .findViewById(R.id.imuserinfo_more_note_name);
        modfiyNoteName
                .setOnClickListener(new ImUserInfoFirstActionClickListener(this));

        TextView deleteFriend = (TextView) moreMenu
                .findViewById(R.id.imuserinfo_more_del_friend);
        deleteFriend
                .setOnClickListener(new ImUserInfoSecondActionClickListener(this));

        // The mobile menu holds the cancel, dial and SMS rows.
        mobileMenu = new BottomMenuDialog(this);
        mobileMenu.setContentView(R.layout.view_popup_imuserinfo_mobile);
        Button cancelBtn = (Button) mobileMenu
                .findViewById(R.id.imuserinfo_mobile_cancel_btn);
        cancelBtn
                .setOnClickListener(new ImUserInfoSecondDismissClickListener(this));
        TextView dialBtn = (TextView) mobileMenu
                .findViewById(R.id.imuserinfo_mobile_dial);
        dialBtn.setOnClickListener(new ImUserInfoDialClickListener(this));
        TextView messageBnt = (TextView) mobileMenu
                .findViewById(R.id.imuserinfo_mobile_msg);
        messageBnt.setOnClickListener(new ImUserInfoSmsClickListener(this));

        // The user is requested from the server only after the local data is on screen.
        ImsCommands.searchOneList(userUri);
    }

    @Override
    protected void onDestroy() {
        // Detaches the handler given to the SessionController in onCreate.
        sdkListener.unregisterHandler();
        super.onDestroy();
    }

}
