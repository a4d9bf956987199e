/*
 * Shows the signed-in user's mobile number and links to phone binding and password change. Phone
 * binding is started for a result with request code 41. When it returns RESULT_OK, the number is
 * read again from the session's current user and the user info is sent to the server. Any other
 * result, including a cancel, leaves the screen as it was.
 */
package com.talletia.ucs.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.info.PhoneBindActivity;

public class AccountSecurityActivity extends UcsActivity {
	private TextView mobilePhoneView;

	private final static String TAG = AccountSecurityActivity.class
			.getSimpleName();

	public void doBtnAction(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.security_return:
			finish();
			break;
		case R.id.mobile_phone_layout:
			intent = new Intent(this, PhoneBindActivity.class);
			// Must match the request code checked in onActivityResult.
			startActivityForResult(intent,
					41);
			break;
		case R.id.password_layout:
			intent = new Intent(this, PasswordModifyActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 41:
				mobilePhoneView.setText(ClientSession.currentUser.getMobile());
				ImsCommands.setUserInfo();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		mobilePhoneView = (TextView) findViewById(R.id.mobile_phone);
		String mobile = ClientSession.currentUser.getMobile();
		mobilePhoneView.setText(mobile);
		mobilePhoneView.setSelected(true);
	}
}
