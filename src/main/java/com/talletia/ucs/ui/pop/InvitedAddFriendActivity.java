/*
 * Shows a pending friend invitation, found through the "inviteId" extra, and lets the user accept
 * or refuse it. onCreate loads the invitation, fills the fixed fields, and fills the rest through
 * updateViews from stored profile data. It then asks the server for the inviter's profile, and
 * InvitedAddFriendHandler calls updateViews again when a matching notice arrives. A decision
 * writes the new status locally, sends the reply and closes the screen.
 */
package com.talletia.ucs.ui.pop;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 邀请加好友确认页面
 */
public class InvitedAddFriendActivity extends UcsActivity {
	private UcsDatabase userStore;
	private ClientSession sdkManager;
	private ChatHelper requestClient;
	private Handler handler;
	/**
	 * Package-private so the handler can compare its user id. onCreate finishes early when it is
	 * null, so it is set whenever the views exist.
	 */
	GroupJoinRequest invitation;

	private View extraInfoView;
	private ImageView portraitView;
	private TextView nicknameView;
	private TextView sexView;
	private TextView ageView;
	private TextView placeView;

	/**
	 * Runs from onCreate and again from the handler. With a stored profile it fills avatar, name,
	 * gender, city and age and shows the extra block. Without one it hides that block and falls
	 * back to a default avatar and the name carried by the invitation.
	 */
	final void updateViews() {
		UserInfo userInfo = userStore.findUserInfo(invitation.getUserId(), "-1");
		if (userInfo != null) {
			portraitView.setImageBitmap(CommonUtils.toCircleBitmap(userInfo
					.getAvatar()));
			nicknameView.setText(userInfo.getDisplayName());
			extraInfoView.setVisibility(View.VISIBLE);
			sexView.setText(Gender.fromCode(userInfo.getGender()).toString());
			placeView.setText(userInfo.getCity());
			// Age is written only when a birthday is stored. Otherwise the view keeps its current
			// text.
			if (!TextUtils.isEmpty(userInfo.getBirthday())) {
				ageView.setText(ChatHelper.calculateAge(userInfo.getBirthday())
						+ "岁");
			}
		} else {
			extraInfoView.setVisibility(View.INVISIBLE);
			portraitView.setImageBitmap(CommonUtils.toCircleBitmap(new UserInfo().getAvatar()));
			nicknameView.setText(invitation.getUserName());
		}
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.invited_back_bt:
			finish();
			break;
		case R.id.invited_agree:
		case R.id.invited_deny:
			// Without a network the tap does nothing: the status is not changed and the screen
			// stays open.
			if (!CommonUtils.checkNetworkAvailable()) {
				return;
			}
			boolean agree = view.getId() == R.id.invited_agree;
			// 2: accepted, 3: refused
			invitation.setStatus(agree ? 2 : 3);
			// The status is stored under the invitation's request id before the reply goes out.
			userStore.updateNewInvite(invitation.getRequestId(),
					invitation.toContentValues());
			ImsCommands.sendAddReply(invitation.getUserId(), agree);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invited_add_friend);
		sdkManager = UCSApplication.getInstance().getSdkCore();
		userStore = UCSApplication.getInstance().getSdkHelper();
		// Handler and ChatHelper are created before the possible early finish below, so onDestroy
		// always has a helper to unregister.
		handler = new InvitedAddFriendHandler(this);
		requestClient = new ChatHelper(InvitedAddFriendActivity.class.getName(), handler);

		// A missing extra yields -1, which is passed to getNotice unchanged.
		int id = getIntent().getIntExtra("inviteId", -1);
		invitation = sdkManager.getPresenceManager().getNotice(id);
		if (invitation == null) {
			finish();
			return;
		}
		extraInfoView = findViewById(R.id.extra_info);
		portraitView = (ImageView) findViewById(R.id.invited_portrait);
		nicknameView = (TextView) findViewById(R.id.invited_nickname);
		sexView = (TextView) findViewById(R.id.invited_sex);
		ageView = (TextView) findViewById(R.id.invited_age);
		placeView = (TextView) findViewById(R.id.invited_place);
		TextView seeyouIdView = (TextView) findViewById(R.id.invited_seeyouid);
		TextView checkContentView = (TextView) findViewById(R.id.invited_check_content);
		seeyouIdView.setText(invitation.getUserId());
		checkContentView.setText(invitation.getVerifyMsg());
		
		updateViews();
		// The server's answer comes back through the handler, which redraws the views.
		ImsCommands.searchOneList(invitation.getUserId());
	}

	@Override
	public void onDestroy() {
		requestClient.unregister();
		super.onDestroy();
	}
}
