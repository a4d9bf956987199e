/*
 * About screen: it shows the client version held by the session, and doBtnAction dispatches taps
 * by view id to close the screen or open the feedback page.
 */
package com.talletia.ucs.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 关于页面：显示客户端版本，并提供意见反馈入口
 */
public class AboutActivity extends UcsActivity {

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.about_return:
			finish();
			break;
		case R.id.about_feedback_layout:
			// The feedback page opens on top of this one, so leaving it comes back here.
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The version name is read from the package info when the session starts.
		TextView versionView = (TextView) findViewById(R.id.about_version);
		versionView.setText(getString(R.string.about_version, ClientSession.versionName));
	}
}
