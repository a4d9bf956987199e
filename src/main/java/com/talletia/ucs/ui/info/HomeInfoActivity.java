/*
 * Shows one home group's name, identifier, creator and member avatars, with either a quit button
 * or a join button depending on whether the SDK contact manager already holds the group. onCreate
 * binds the views and calls refreshView once to fill them from local data. It then asks the server
 * for the group, by id if it is held and by identifier if not. refreshView looks in the contact
 * manager first, then in the stored group record, and finally falls back to the launching intent's
 * extras. doBtnAction handles the back, quit and join clicks; the quit request itself is left to
 * HomeInfoQuitClickListener.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.talletia.ucs.sort.ContactNameComparator;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 家庭详情页
 *
 */
public class HomeInfoActivity extends UcsActivity {

    /**
     * 日志TAG
     */
    private static final String TAG = HomeInfoActivity.class.getSimpleName();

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
     * SDK消息监听器<BR>
     */
    SessionController sdkListener;

    /**
     * 成员头像区域
     */
    private View familyPortraitView;

    /**
     * 默认头像
     */
    private ImageView defaultPortrait;

    /**
     * 成员头像数组
     */
    private ImageView[] memberIcons;

    /**
     * 家庭名称
     */
    private TextView nameView;

    /**
     * 创建者账号
     */
    private TextView creatorView;

    /**
     * 家庭标识
     */
    private TextView noteView;

    /**
     * 退出家庭按钮
     */
    private Button quitButton;

    /**
     * 申请加入家庭按钮
     */
    private Button joinButton;

    /**
     * 进度对话框<BR>
     */
    LoadingDialog progressDialog;

    /**
     * 家庭Id
     */
    private String homeId;

    /**
     * 家庭信息
     */
    GroupInfo groupInfo;

    /**
     * 家庭成员比较器
     */
    private ContactNameComparator memberComparator;

    /**
     * 家庭成员列表
     */
    private List members = new ArrayList();

    /**
     * 初始化并显示控件<BR>
     */
    final void refreshView() {

        // A non-null group from the contact manager counts as joined; a null result takes the
        // branch that offers joining instead of quitting.
        groupInfo = sdkSession.getContactManager().getGroup(homeId);
        if (groupInfo == null) {
            // When neither the manager nor the store has the group, a stub is built from the
            // intent extras, so groupInfo is non-null for every read below.
            groupInfo = contactStore.findGroupInfo(homeId, "-1");
            if (groupInfo == null) {
                groupInfo = new GroupInfo();
                groupInfo.setGroupId(homeId);
                groupInfo.setGroupName(getIntent().getStringExtra("home_name"));
                groupInfo.setCreatorId(getIntent().getStringExtra("home_creater"));
                groupInfo.setIdentifier(getIntent().getStringExtra("identifier"));
            }
            // No member list is loaded for an unjoined group, so the avatar area is swapped for
            // the single default group portrait.
            defaultPortrait.setVisibility(View.VISIBLE);
            familyPortraitView.setVisibility(View.GONE);
            quitButton.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
        }
        else {
            // A joined group may have no creator id; the stored record then supplies both creator
            // and identifier, but only if such a record exists.
            if (TextUtils.isEmpty(groupInfo.getCreatorId())) {
                GroupInfo gi = contactStore
                        .findGroupInfo(homeId, "-1");
                if (gi != null) {
                    groupInfo.setCreatorId(gi
                            .getCreatorId());
                    groupInfo.setIdentifier(gi
                            .getIdentifier());
                }
            }
            // members is reassigned to the store's list, not filled in place, and sorted with
            // ContactNameComparator; that order is what showAvatars receives.
            members = contactStore
                    .listGroupMembers(homeId);
            Collections.sort(members, memberComparator);

            ChatHelper.showAvatars(memberIcons,
                    members);
            defaultPortrait.setVisibility(View.GONE);
            familyPortraitView.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.VISIBLE);
            // This replaces the visibility set just above. The quit button stays hidden while the
            // creator id is empty, so the quit click, which compares the creator id, is only
            // offered when one is set.
            quitButton.setVisibility(TextUtils.isEmpty(groupInfo
                    .getCreatorId()) ? View.GONE : View.VISIBLE);
            joinButton.setVisibility(View.GONE);
        }
        // Cleared first so that a repeated refresh with an empty identifier does not keep the
        // previous text.
        noteView.setText("");
        nameView.setText(groupInfo.getGroupName());
        if (!TextUtils.isEmpty(groupInfo.getIdentifier())) {
            noteView.setText(groupInfo.getIdentifier());
        }
        // The creator id picks the button label: the creator is offered dismissing the home, every
        // other member is offered leaving it.
        if (!TextUtils.isEmpty(groupInfo.getCreatorId())) {
            creatorView.setText(groupInfo.getCreatorId());
            if (groupInfo.getCreatorId().equals(
                    ClientSession.currentUser.getUserId())) {
                quitButton.setText(getString(R.string.home_dismiss_btn));
            }
            else {
                quitButton.setText(getString(R.string.home_leave_btn));
            }
        }
    }

    /**
     * 按钮点击事件<BR>
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.back_button:
            finish();
            break;
        // The creator sees the dismiss warning and others see the leave warning. OK hands over to
        // HomeInfoQuitClickListener, and Cancel has no listener.
        case R.id.home_quit_btn:
            String message = getString(R.string.leave_group_tips);
            if (groupInfo.getCreatorId().equals(
                    ClientSession.currentUser.getUserId())) {
                message = getString(R.string.quit_group_tips);
            }

            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(message);
            dialog.setTitle(R.string.tips);
            dialog.setPositiveButton(R.string.ok, new HomeInfoQuitClickListener(this));
            dialog.setNegativeButton(R.string.cancle, null);
            dialog.show();
            break;
        case R.id.home_join_btn:
            // The join request is sent only when the network check passes. Both homeId and the
            // group id are passed; for the intent-built stub they hold the same value.
            if (CommonUtils.checkNetworkAvailable()) {
                ImsCommands.reqJoinPublicGroup(homeId,
                        groupInfo.getGroupId(),
                        ClientSession.currentUser.getUserName());
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_info);
        // Both SDK objects must be set before refreshView, which reads from them.
        sdkSession = UCSApplication.getInstance().getSdkCore();
        contactStore = UCSApplication.getInstance().getSdkHelper();
        handler = new HomeInfoHandler(this);
        sdkListener = new SessionController(HomeInfoActivity.class.getName(),
                handler);
        memberComparator = new ContactNameComparator();
        progressDialog = CommonUtils.createLoadingDialog(this,
                getString(R.string.process));

        Intent intent = getIntent();
        homeId = intent.getStringExtra("home_id");

        familyPortraitView = findViewById(R.id.guide_friend_item_family_portrait);
        defaultPortrait = (ImageView) findViewById(R.id.home_default_portrait);
        // Exactly three avatar slots; showAvatars gets this array together with the sorted
        // members.
        memberIcons = new ImageView[] {
                (ImageView) findViewById(R.id.icon_1),
                (ImageView) findViewById(R.id.icon_2),
                (ImageView) findViewById(R.id.icon_3) };
        quitButton = (Button) findViewById(R.id.home_quit_btn);
        joinButton = (Button) findViewById(R.id.home_join_btn);
        nameView = (TextView) findViewById(R.id.home_name);
        creatorView = (TextView) findViewById(R.id.home_creater_id);
        noteView = (TextView) findViewById(R.id.home_note);
        // A circular default group head, visible only in the unjoined state.
        defaultPortrait
                .setImageBitmap(CommonUtils
                        .toCircleBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.default_group_head)));
        // The first refresh uses local data only. A held group is then requested by id; any other
        // group is searched by the identifier extra, the same value the stub uses.
        refreshView();
        if (sdkSession.getContactManager().contains(homeId)) {
            ImsCommands.getPublicGroup(homeId);
        }
        else {
            ImsCommands.searchGroupInfo(getIntent()
                    .getStringExtra("identifier"));
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the handler that was given to the SessionController in onCreate.
        sdkListener.unregisterHandler();
        super.onDestroy();
    }

}
