package com.talletia.ucs.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.ui.common.UcsActivity;

public class ServiceAndPolicyActivity extends UcsActivity {
	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.service_and_policy_return:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_and_policy);
		WebView webView = (WebView) findViewById(R.id.service_and_policy_webview);
		// JavaScript is enabled for the bundled asset page loaded below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/index.htm");
	}
}
