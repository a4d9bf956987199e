/*
 * Collects free-text feedback and submits it through a ChatHelper bound to FeedBackHandler. The
 * keyboard is raised on entry and hidden when leaving through the return button.
 */
package com.talletia.ucs.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.ui.common.UcsActivity;

public class FeedBackActivity extends UcsActivity {
	private final static String TAG = FeedBackActivity.class.getSimpleName();
	private Handler handler;
	private ChatHelper requestClient;
	EditText feedbackEdit;
	TextView submitButton;

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.feedback_return:
			// The keyboard is hidden before finish so it does not stay over the previous screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(feedbackEdit.getWindowToken(),
					InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.feedback_submit:
			String feedback = feedbackEdit.getText().toString().trim();
			// Text made only of spaces is empty after trim and triggers a short prompt toast,
			// since 0 is Toast.LENGTH_SHORT.
			if (TextUtils.isEmpty(feedback)) {
				Toast.makeText(this, "请输入反馈内容", 0).show();
				return;
			}
			// With no network nothing is sent and the button stays enabled, so the user can tap
			// again. When sending, the button is disabled before the request so a second tap
			// cannot resend the text.
			if (CommonUtils.checkNetworkAvailable()) {
				submitButton.setEnabled(false);
				requestClient.fetchFromServer(feedback);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		submitButton = (TextView) findViewById(R.id.feedback_submit);
		feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		// The field gets focus before showSoftInput, which raises the keyboard for the focused
		// view.
		feedbackEdit.setFocusable(true);
		feedbackEdit.setFocusableInTouchMode(true);
		feedbackEdit.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(feedbackEdit, InputMethodManager.SHOW_FORCED);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
		// Created last in onCreate, before any tap can reach doBtnAction. It is unregistered in
		// onDestroy.
		handler = new FeedBackHandler(this);
		requestClient = new ChatHelper(FeedBackActivity.class.getName(),
				handler);
	}

	@Override
	public void onDestroy() {
		requestClient.unregister();
		super.onDestroy();
	}
}
