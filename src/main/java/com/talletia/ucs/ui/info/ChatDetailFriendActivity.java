/*
 * Detail screen for a one-to-one chat. It loads the contact named by the "user_id" extra, shows
 * the avatar, name and notify switch, and routes taps to the profile, group creation, history
 * search or a delete confirmation. A session observer bound to a handler is registered in onCreate
 * and unregistered in onDestroy. onCreate must set userId before loadUserInfo runs.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.chat.ChatLookupActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.SlipButton;
import com.talletia.ucs.ui.main.HomeCreateActivity;

/**
 * 好友会话顶部信息界面
 */
public class ChatDetailFriendActivity extends UcsActivity {
    private static final String TAG = ChatDetailFriendActivity.class.getSimpleName();

    /** 会话观察者 */
    private SessionController observer;

    private Handler handler;
    
    /**
     * Package-visible SDK handles, set in onCreate from the application instance.
     */
    ClientSession sdkEngine;

    UcsDatabase dataManager;
    
    private ImageView portraitView;

    private TextView nameView;

    private SlipButton notifySwitch;

    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail_friend);
        
        sdkEngine = UCSApplication.getInstance().getSdkCore();
        dataManager = UCSApplication.getInstance().getSdkHelper();
        
        handler = new ChatDetailFriendHandler(this);
        observer = new SessionController(ChatDetailFriendActivity.class.getName(), handler);
        
        // userId is required by loadUserInfo and by the profile and add actions.
        this.userId = getIntent().getStringExtra("user_id");
        portraitView = (ImageView)findViewById(R.id.user_portrait);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        notifySwitch = (SlipButton) findViewById(R.id.slipbutton_msg_notify);
        notifySwitch.setOnChangedListener(new FriendSettingListener(this));
        
        loadUserInfo();
    }
    
    /**
     * Reads the contact through the SDK user-info manager each time it is called, so repeated
     * calls pick up newer data.
     */
    final void loadUserInfo() {
        UserInfo userInfo = sdkEngine.getUserInfoManager().getUserInfo(userId);
        // Avatar is cropped to a circle before display.
        portraitView.setImageBitmap(CommonUtils.toCircleBitmap(userInfo.getAvatar()));
        
        nameView.setText(userInfo.getDisplayName());
        // Switch is on only when the stored notify value is exactly 1.
        notifySwitch.setChecked(userInfo.getIsNotify() == 1);
    }

    /**
     * Dispatches on the tapped view's id; ids not listed are ignored.
     */
    public void doBtnAction(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.chat_detail_friend_btn_back:
                ChatDetailFriendActivity.this.finish();
                break;
            case R.id.user_portrait_layout: // 单聊用户头像
                Intent toIntent = new Intent();
                toIntent.setClass(ChatDetailFriendActivity.this, ImUserInfoActivity.class);
                // Profile screen gets the contact's id under "imUserUri"; the group-creation
                // screen below gets it as "initialSelectId".
                toIntent.putExtra("imUserUri", userId);
                startActivity(toIntent);
                break;
            case R.id.user_add: // 单聊点击添加
                Intent addIntent = new Intent();
                addIntent.setClass(ChatDetailFriendActivity.this, HomeCreateActivity.class);
                addIntent.putExtra("initialSelectId", userId);
                startActivity(addIntent);
                break;
            case R.id.search_chat_history_layout: // 查找聊天内容
                Intent searchIntent = new Intent();
                searchIntent.setClass(ChatDetailFriendActivity.this, ChatLookupActivity.class);
                // Opens history search with no extras, so no contact id is passed.
                startActivity(searchIntent);
                break;
            case R.id.delete_chat_history_layout: // 删除对话
                CommonDialog dialog = new CommonDialog(ChatDetailFriendActivity.this);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setTitle(R.string.tips);
                dialog.setMessageResource(R.string.del_confirm_tip);
                // Only confirmation runs the delete listener; cancel has a null listener and just
                // dismisses.
                dialog.setPositiveButton(R.string.ok, new FriendDeleteClickListener(this));
                dialog.setNegativeButton(R.string.cancle, null);
                dialog.show();
                break;
            default:
                break;
        }
    }
    

    
    @Override
    protected void onDestroy() {
        // Releases the observer registration made in onCreate.
        observer.unregisterHandler();
        super.onDestroy();
    }
}
