/*
 * Closes the share popup, builds the invitation text from the current user's id and optional name,
 * and passes it to ShareActivity.shareText for the package com.tencent.mobileqq.
 */
package com.talletia.ucs.ui.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.session.ClientSession;

/**
 * QQ分享按钮点击监听
 */

final class QqShareClickListener implements android.view.View.OnClickListener
{
    final ShareActivity shareActivity;
    
    QqShareClickListener(ShareActivity shareactivity)
    {
        shareActivity = shareactivity;
    }
    
    @Override
    public final void onClick(View v)
    {
        shareActivity.sharePopup.dismiss();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The nickname fragment is empty when the user name is null or empty, so the invitation
        // then carries only the id.
        String content = String.format(shareActivity.getString(R.string.invite_friend_tips),
                ClientSession.currentUser.getUserId(),
                TextUtils.isEmpty(ClientSession.currentUser.getUserName()) ? ""
                        : shareActivity.getString(R.string.invite_friend_nickname, ClientSession.currentUser.getUserName()));
        // Because the package name is non-empty and does not contain "mms", shareText takes its
        // plain-text ACTION_SEND branch, limited to that package and shown with no chooser. If no
        // matching activity is found, the exception is logged and nothing opens.
        ShareActivity.shareText(shareActivity,
                "",
                "",
                content,
                "com.tencent.mobileqq");
    }
}
