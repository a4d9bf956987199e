/*
 * Keeps the app in the foreground while it runs in the background, showing an ongoing
 * notification. The first start command builds the notification. Its title gains a call note when
 * the given top activity is one of four call screens, and tapping it opens EmptyActivity in a new
 * task. Later start commands are ignored until onDestroy clears the flag and removes the
 * notification.
 */
package com.talletia.ucs.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat.Builder;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.ui.call.AudioDisplayActivity;
import com.talletia.ucs.ui.call.ConfAudioActivity;
import com.talletia.ucs.ui.call.ConfVideoActivity;
import com.talletia.ucs.ui.call.VideoDisplayActivity;
import com.talletia.ucs.ui.common.EmptyActivity;

public class BackgroundService extends Service {

	private static final String TAG = BackgroundService.class.getSimpleName();
	
	private boolean started = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		started = false;
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Guards against building a second notification when the service receives repeated start
		// commands while running.
		if (!started) {
			started = true;
			
			// The starting intent must carry a ComponentName under "topActivity"; without it
			// getClassName below throws.
			ComponentName topActivityForGroup = intent.getParcelableExtra("topActivity");
			
			Builder notifyBuilder = new Builder(this);
			notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
			notifyBuilder.setSmallIcon(R.drawable.newmessage);
			
			String text = getString(R.string.app_bg_running);
			if (topActivityForGroup.getClassName().equals(AudioDisplayActivity.class.getName())
					|| topActivityForGroup.getClassName().equals(VideoDisplayActivity.class.getName())
					|| topActivityForGroup.getClassName().equals(ConfAudioActivity.class.getName())
					|| topActivityForGroup.getClassName().equals(ConfVideoActivity.class.getName()))
			{
				text += getString(R.string.app_bg_running_call);
			}
			notifyBuilder.setContentTitle(text);
			
			String info = getString(R.string.app_bg_running_text);
			notifyBuilder.setContentText(info);
			
			Intent emptyActivity = new Intent(this, EmptyActivity.class);
			emptyActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notifyBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
					emptyActivity, PendingIntent.FLAG_UPDATE_CURRENT));
			
			// stopForeground(true) in onDestroy removes this notification with id 1.
			// START_NOT_STICKY below means the system does not recreate the service after killing
			// it.
			startForeground(1, notifyBuilder.build());
		}
		return START_NOT_STICKY;
	}
	
	

}
