/*
 * Shows a group invitation or join request, found through the "inviteId" extra, and lets the user
 * approve or decline it. onCreate loads the invitation, labels the agree button by source type,
 * shows stored group data through updateViews and asks the server for the group.
 * InvitedAddHomeHandler repeats updateViews when matching group data arrives. A decision stores
 * the new status, sends the reply that fits the source type and closes the screen.
 */
package com.talletia.ucs.ui.pop;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 邀请加入群组确认页面
 * 
 */
public class InvitedAddHomeActivity extends UcsActivity {
	private UcsDatabase userStore;
	private ClientSession sdkManager;
	private ChatHelper requestClient;
	private Handler handler;
	/**
	 * Package-private so the handler can compare its group id. It is set whenever the views exist.
	 */
	GroupJoinRequest invitation;

	private TextView groupNameView;
	private TextView groupNoticeView;
	private TextView groupCreatorView;

	/**
	 * With stored group data it shows the name, notice text and creator id. Without it, only the
	 * invitation's group name is set, and the notice and creator views keep their current text.
	 */
	final void updateViews() {
		GroupInfo groupInfo = userStore.findGroupInfo(
				invitation.getGroupId(), "-1");
		if (groupInfo != null) {
			groupNameView.setText(groupInfo.getGroupName());
			groupNoticeView.setText(groupInfo.getSignature());
			groupCreatorView.setText(groupInfo.getCreatorId());
		} else {
			groupNameView.setText(invitation.getGroupName());
		}
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.comm_title_left:
			finish();
			break;
		case R.id.invited_group_agree:
		case R.id.invited_group_deny:
			if (!CommonUtils.checkNetworkAvailable()) {
				return;
			}
			boolean agree = view.getId() == R.id.invited_group_agree;
			// 2: accepted, 3: refused
			invitation.setStatus(agree ? 2 : 3);
			userStore.updateNewInvite(invitation.getRequestId(),
					invitation.toContentValues());
			// Source types 21 and 22 each use their own reply command, and only type 22 passes the
			// group name. For any other type the status is stored locally but no reply command is
			// sent.
			if (21 == invitation
					.getSourceType()) {
				ImsCommands.requestJoinPublicGroup(
						invitation.getUserName(), invitation.getUserId(),
						invitation.getGroupId(),
						invitation.getIdentifier(), agree);
			} else if (22 == invitation
					.getSourceType()) {
				ImsCommands.inviteToPublicGroup(
						invitation.getUserName(), invitation.getUserId(),
						invitation.getGroupName(), invitation.getGroupId(),
						invitation.getIdentifier(), agree);
			}
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invited_add_home);
		sdkManager = UCSApplication.getInstance().getSdkCore();
		userStore = UCSApplication.getInstance().getSdkHelper();
		// Created before the possible early finish, so onDestroy always has a helper to
		// unregister.
		handler = new InvitedAddHomeHandler(this);
		requestClient = new ChatHelper(InvitedAddHomeActivity.class.getName(),
				handler);

		int id = getIntent().getIntExtra("inviteId", -1);
		invitation = sdkManager.getPresenceManager().getNotice(id);
		if (invitation == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.comm_title_text)).setText(R.string.group_notice);
		groupNameView = (TextView) findViewById(R.id.invite_group_name);
		groupNoticeView = (TextView) findViewById(R.id.invited_group_notice);
		groupCreatorView = (TextView) findViewById(R.id.invited_group_creater);
		Button b = (Button) findViewById(R.id.invited_group_agree);
		// The agree button reads "agree" for type 21 and "join" for type 22. Other types keep the
		// layout's label.
		if (21 == invitation.getSourceType()) {
			b.setText("同意");
		} else if (22 == invitation
				.getSourceType()) {
			b.setText("加入");
		}

		updateViews();
		// The lookup uses the invitation's identifier, while the handler matches replies against
		// the group id.
		ImsCommands.searchGroupInfo(invitation.getIdentifier());
	}

	@Override
	public void onDestroy() {
		requestClient.unregister();
		super.onDestroy();
	}
}
