/*
 * Starts a login when asked, if the client is in a state that allows it, and opens the update
 * screen on request. onCreate registers a LoginHandler with a LoginManager, and onDestroy
 * unregisters it. onStartCommand stores the account and password from the intent and starts the
 * manager's init thread. startUpdateActivity reads the latest version details from the
 * UpdateManager singleton, saves the URL and size as preferences and passes them, with the
 * credentials, to UpdateActivity.
 */
package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.callback.LoginManager;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.ui.login.UpdateActivity;
import com.talletia.ucs.image.CommonUtils;

public class LoginService extends Service {

	static final String TAG = LoginService.class.getSimpleName();
	LoginManager loginManager;
	LoginInfo loginInfo = new LoginInfo();
	private Handler handler;
	
	// Opens the update screen with the details of the latest version
	final void startUpdateActivity() {
		// updateState must already be filled in, since every value below is read from it.
		int action = UpdateManager.instance.updateState.getResultCode();
		String url = UpdateManager.instance.updateState.getDownloadUrl();
		UCSApplication.getInstance().savePreference("DOWNLOAD_URL", url);
		long fileSize = Long.valueOf(UpdateManager.instance.updateState.getFileSize());
		UCSApplication.getInstance().savePreference("REMOTE_SIZE", UpdateManager.instance.updateState.getFileSize());
		Intent intent = new Intent(this, UpdateActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("url", url);
		intent.putExtra("filesize", fileSize);
		intent.putExtra("version", UpdateManager.instance.updateState.getCurrentVersion());
		intent.putExtra("account", loginInfo.getAccount());
		intent.putExtra("pwd", loginInfo.getPassword());
		intent.putExtra("versionDescribe", UpdateManager.instance.updateState.getDescription());
		// Needed because the activity is started from a service, which has no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
    public void onCreate() {
		super.onCreate();
		this.handler = new LoginHandler(this);
		
		loginManager = new LoginManager(LoginService.class.getName(), handler);
	}
	
	@Override
	public void onDestroy() {
		loginManager.unregisterHandler();
		super.onDestroy();
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int status = ClientSession.userState;
			// Only userState -1, 6 or 3 starts a login. Setting it to 0 at once makes further
			// start commands skip this block until something sets it back to one of these values.
			if (status == -1 
					|| status == 6 
					|| status == 3) 
			{
				ClientSession.userState = 0;
				loginInfo.setAccount(intent.getStringExtra("account"));
				loginInfo.setPassword(intent.getStringExtra("pwd"));
				loginManager.startInitThread();
				
				Message msg = Message.obtain();
	        	msg.what = 10;
	        	CommonUtils.broadcastMessage(msg);
			}
		}
		return START_NOT_STICKY;
	}

}
