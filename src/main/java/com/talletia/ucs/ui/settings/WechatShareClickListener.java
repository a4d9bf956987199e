package com.talletia.ucs.ui.settings;

import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.session.ClientSession;

/**
 * 微信分享按钮点击监听
 */

final class WechatShareClickListener implements android.view.View.OnClickListener
{
    final ShareActivity shareActivity;
    
    WechatShareClickListener(ShareActivity shareactivity)
    {
        shareActivity = shareactivity;
    }
    
    @Override
    public final void onClick(View v)
    {
        shareActivity.sharePopup.dismiss();
        String content = String.format(shareActivity.getString(R.string.invite_wechat_tips),
                ClientSession.currentUser.getUserId(),
                TextUtils.isEmpty(ClientSession.currentUser.getUserName()) ? ""
                        : shareActivity.getString(R.string.invite_friend_nickname, ClientSession.currentUser.getUserName()));
        ShareActivity.shareText(shareActivity,
                "",
                "",
                content,
                "com.tencent.mm");
    }
}
