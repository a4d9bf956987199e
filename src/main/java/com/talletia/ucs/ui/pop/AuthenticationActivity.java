/*
 * Screen where the user writes the verification text sent with a friend request. It takes the
 * target user id from its intent and prefills the text. On send, it returns the trimmed text and
 * the same id as an OK result to the activity that started it.
 */
package com.talletia.ucs.ui.pop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 添加好友验证信息页面
 */
public class AuthenticationActivity extends UcsActivity {
	private EditText infoEdit;
	/**
	 * Target user id, read from the launching intent and passed back unchanged in the result.
	 */
	private String userId;

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.authentication_back:
			// Backing out returns no data, so the caller sends no request.
			finish();
			break;
		case R.id.authentication_send:
			// The caller sends the add request with this text and the user id it passed in.
			Intent intent = new Intent();
			// The text is trimmed, so text made only of spaces comes back empty.
			intent.putExtra("info", infoEdit.getText().toString().trim());
			intent.putExtra("userId", userId);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		userId = getIntent().getStringExtra("userId");
		infoEdit = (EditText) findViewById(R.id.authentication_info);
		// Prefilled with an introduction naming the current user; the cursor goes after it.
		infoEdit.setText(getString(R.string.authentication_default_info,
				ClientSession.currentUser.getUserName()));
		infoEdit.setSelection(infoEdit.getText().length());
	}
}
