/*
 * Closes the share popup, builds the invitation text from the current user's id and, when present,
 * the user's name, and opens the SMS composer with that text filled in.
 */
package com.talletia.ucs.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.session.ClientSession;

/**
 * 短消息分享按钮点击监听
 */

final class MessageShareClickListener implements android.view.View.OnClickListener
{
    final ShareActivity shareActivity;
    
    MessageShareClickListener(ShareActivity shareactivity)
    {
        shareActivity = shareactivity;
    }
    
    @Override
    public final void onClick(View v)
    {
        shareActivity.sharePopup.dismiss();
        // invite_friend_tips takes two arguments: the user id, and a nickname fragment formatted
        // from invite_friend_nickname. The fragment becomes an empty string when the user name is
        // null or empty, so an unnamed user's invitation simply leaves it out.
        String content = String.format(shareActivity.getString(R.string.invite_friend_tips),
                ClientSession.currentUser.getUserId(),
                TextUtils.isEmpty(ClientSession.currentUser.getUserName()) ? ""
                        : shareActivity.getString(R.string.invite_friend_nickname, ClientSession.currentUser.getUserName()));
        
        // The smsto: URI names no recipient; the text travels in the "sms_body" extra.
        Uri smsUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
        sendIntent.putExtra("sms_body", content);
        sendIntent.setType("vnd.android-dir/mms-sms");
        shareActivity.startActivity(sendIntent);
    }
}
