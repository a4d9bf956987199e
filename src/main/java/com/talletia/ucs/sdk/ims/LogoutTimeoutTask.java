/*
 * Timer task that, once its delay runs out on the Timer thread, broadcasts a pooled Message with
 * what set to -100 as the logout-timeout signal.
 */
package com.talletia.ucs.sdk.ims;

import android.os.Message;

import com.talletia.ucs.image.CommonUtils;

import java.util.TimerTask;

/**
 * 登出超时执行者
 * 
 */
final class LogoutTimeoutTask extends TimerTask
{
	final ConnectionManager state;
	
	LogoutTimeoutTask(ConnectionManager _state)
	{
		super();
		state = _state;
	}

	@Override
	public final void run() 
	{
		// Only broadcasts -100; it never cancels a logon in progress, and the state field is
		// unused here.
		Message msg = Message.obtain();
		msg.what = -100;
		CommonUtils.broadcastMessage(msg);
	}
}
