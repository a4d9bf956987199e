/*
 * Shows an update offer and downloads the update. onCreate reads the url, file size, version,
 * action and description from the launching intent. OK hides the offer, shows progress and runs
 * UpdateDownloadTask on a new thread, while UpdateHandler moves the bar and installs the file when
 * it is done. Cancel asks for confirmation and exits through UpdateExitListener. Continue, which
 * stays visible only when action is 2, clears UpdateManager.downloading and logs in with the
 * intent's account and pwd.
 */
package com.talletia.ucs.ui.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.callback.LoginManager;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

public class UpdateActivity extends UcsActivity {
	private UpdateHandler updateHandler;
	private LoginManager loginManager;
	ProgressBar progressBar;
	private View updatePanel;
	private View progressPanel;

	/**
	 * This field, fileSize and versionName are read by UpdateDownloadTask on its worker thread.
	 */
	String downloadUrl;

	long fileSize;

	String versionName;

	/**
	 * Defaults to 2 when the intent has no action extra; any other value hides the continue-login
	 * button.
	 */
	private int action;

	private String versionDescription;

	public void doBtnAction(View src) {
		switch (src.getId()) {
		case R.id.btn_ok: // 显示下载进度并开始下载
			updatePanel.setVisibility(View.GONE);
			progressPanel.setVisibility(View.VISIBLE);
			// The download runs off the main thread, and its progress comes back through
			// UpdateHandler.
			new Thread(new UpdateDownloadTask(this)).start();
			break;
		case R.id.btn_download_cancel:
			final CommonDialog dialog = new CommonDialog(this);
			dialog.setTitle(R.string.tips);
			dialog.setMessage("将要取消下载并退出，确定吗？");
			dialog.setPositiveButton(R.string.ok, new UpdateExitListener(this,
					dialog));
			dialog.setNegativeButton(R.string.cancle, null);
			dialog.show();
			break;
		case R.id.btn_continue_login:
			UpdateManager.downloading = false;
			String account = getIntent().getStringExtra("account");
			String pwd = getIntent().getStringExtra("pwd");
			// Login starts and the screen closes at once, without waiting for the result.
			loginManager.login(account, pwd);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update);
		updateHandler = new UpdateHandler(this);
		loginManager = new LoginManager(UpdateActivity.class.getSimpleName(),
				updateHandler);
		downloadUrl = this.getIntent().getStringExtra("url");
		fileSize = this.getIntent().getLongExtra("filesize", 0);
		versionName = this.getIntent().getStringExtra("version");
		action = this.getIntent().getIntExtra("action", 2);
		versionDescription = this.getIntent().getStringExtra("versionDescribe");
		updatePanel = this.findViewById(R.id.panel_update);
		progressPanel = this.findViewById(R.id.panel_progress);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		TextView messageTextView = (TextView) this.findViewById(R.id.tv_message);
		messageTextView.setText(versionDescription);
		if (action != 2) {
			this.findViewById(R.id.btn_continue_login).setVisibility(View.GONE);
		}
	}
}
