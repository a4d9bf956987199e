/*
 * Handles the status button in a contact row. For a contact with no register id, it opens the SMS
 * app addressed to the contact's phone, with an invitation built from the current user's id and
 * nickname. For a registered contact who is not yet a friend, and only when the network is
 * available, it opens the authentication screen for that id under request code 1. A contact the
 * user info manager already holds gets no action.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.ContactInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.pop.AuthenticationActivity;

// Invite button or add button listener
final class InviteClickListener implements View.OnClickListener
{
    final ContactAdapter adapter;

    InviteClickListener(ContactAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
	public final void onClick(View view)
    {
        // ContactAdapter sets this contact as the button's tag on each bind.
        ContactInfo contact = (ContactInfo)view.getTag();
        if (contact.getRegisterId() == null || contact.getRegisterId().equals("-1")
            || contact.getRegisterId().length() == 0)
        {
            // If the current user has no name, the nickname argument is an empty string, so the
            // tips text is formatted without it.
            String inviteMessage = String.format(adapter.activity.getString(R.string.invite_friend_tips), ClientSession.currentUser.getUserId(), TextUtils.isEmpty(ClientSession.currentUser.getUserName())?
            		"":adapter.activity.getString(R.string.invite_friend_nickname,ClientSession.currentUser.getUserName()));
            Uri uri = Uri.parse("smsto:");
            Intent sendIt = new Intent(Intent.ACTION_VIEW, uri);
            sendIt.putExtra("address", contact.getUserPhone());
            sendIt.putExtra("sms_body", inviteMessage);
            sendIt.setType("vnd.android-dir/mms-sms");
            adapter.activity.startActivity(sendIt);
        }
        else
        {
            if (!adapter.activity.dataManager.getUserInfoManager().contains(contact.getRegisterId())
                && CommonUtils.checkNetworkAvailable())
            {
                Intent intent = new Intent(adapter.activity,AuthenticationActivity.class);
                intent.putExtra("userId", contact.getRegisterId()); 
                adapter.activity.startActivityForResult(intent, 1);
            }
        }
    }
}
