/*
 * Supplies the rows of the chat lookup result list, one per message in the activity's
 * searchResults. Each row shows the sender's avatar and name, the message text and a formatted
 * send time. It also stores the message on the avatar view so the item click listener can read it
 * back.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

final class ChatLookupAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	final ChatLookupActivity activity;
	
	public ChatLookupAdapter(ChatLookupActivity chatLookupActivity, Context paramContext){
		activity = chatLookupActivity;
		inflater = (LayoutInflater) paramContext.getSystemService("layout_inflater");
	}

	public final int getCount() {
		return activity.searchResults.size();
	}

	public final Object getItem(int paramInt) {
		return activity.searchResults.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		ChatLookupViewHolder viewHolder = null;
		
		// A row is inflated only when no recycled view is given; the holder cached in the tag
		// saves repeated findViewById calls.
		if(paramView == null){
			viewHolder = new ChatLookupViewHolder(this);
			paramView = inflater.inflate(R.layout.view_chat_lookup_item, null);
			viewHolder.portraitView = (ImageView) paramView.findViewById(R.id.userPortrait);
			viewHolder.nameView = (TextView) paramView.findViewById(R.id.userName);
			viewHolder.contentView = (TextView) paramView.findViewById(R.id.msgContent);
			viewHolder.timeView = (TextView) paramView.findViewById(R.id.timeStamp);
			paramView.setTag(viewHolder);
		}else{
			viewHolder = (ChatLookupViewHolder) paramView.getTag();
		}
		
		// The divider is hidden (8 is View.GONE) on the last row only, so the list ends without a
		// trailing line.
		paramView.findViewById(R.id.listDivider).setVisibility(paramInt == getCount() - 1 ? 8 : View.VISIBLE);
		
		Message2 msgTmp = (Message2) activity.searchResults.get(paramInt);
		
		if (msgTmp.getSendType() == 1) {
            // 如果是发送消息，则直接取登录用户信息
            viewHolder.portraitView.setImageBitmap(ClientSession.currentUser.getAvatar());
            viewHolder.nameView.setText(ClientSession.currentUser.getUserName());
        } else {
            // 否则从联系人信息中获取头像与名称
            UserInfo friendTmp = activity.sdk.getUserInfoManager().getUserInfo(msgTmp.getSenderId());
            
            // An unknown sender shows its raw id as the name, with the avatar of a placeholder
            // UserInfo whose id is "-1".
            if (friendTmp == null) {
            	viewHolder.nameView.setText(msgTmp.getSenderId());
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId("-1");
                viewHolder.portraitView.setImageBitmap(userInfo.getAvatar());
            } else {
                // 获取用户显示名
                String displayName = friendTmp.getDisplayName();
                viewHolder.nameView.setText(displayName);
                viewHolder.portraitView.setImageBitmap(friendTmp.getAvatar());
            }
        }
		
		viewHolder.contentView.setText(msgTmp.getContent());
        // The send time is passed to formatDate as its decimal string form.
        viewHolder.timeView.setText(activity.formatDate(String.valueOf(msgTmp.getSendTime())));
        
        // ChatLookupItemClickListener reads this tag to open the detail screen, so it must be set
        // on every bind, recycled rows included.
        viewHolder.portraitView.setTag(msgTmp);
		
		return paramView;
	}

}
