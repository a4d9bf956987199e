/*
 * Timer tick that drives repeated relogin attempts while the session is in state 3. Each online
 * tick spends one of the ConnectionManager's retries, and the task gives up when they run out.
 */
package com.talletia.ucs.sdk.ims;

import android.os.Message;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.TimerTask;

/**
 * 重连定时执行者
 * 
 */
final class ReloginWatchTask extends TimerTask
{
	final ConnectionManager state;
	
	ReloginWatchTask(ConnectionManager _state)
	{
		super();
		state = _state;
	}
	
	@Override
	public final void run() 
	{
			// Any state other than 3 stops the timer without broadcasting.
			if(ClientSession.userState != 3)
			{
				FileLogger.debug(ConnectionManager.logTag,"reloginStartTimer cancel");
				this.cancel();
			}
			else
			{
				if(NetWorkReceiver.isOnline())
				{
					// Example: with retryCount 2, two online ticks relogin and the third sets
					// state 2 and stops; offline ticks use no retries.
					if(state.retryCount > 0)
					{
						LoginManager.relogin();
						state.retryCount--;
						FileLogger.debug(ConnectionManager.logTag,"reloginStartTimer: "+state.retryCount);
					}
					else
					{
						this.cancel();
						ClientSession.userState = 2;
						ClientSession.isRunning = true;
						FileLogger.debug(ConnectionManager.logTag,"reloginStartTimer: LINK_LOST");
					}
				}
				FileLogger.debug(ConnectionManager.logTag, "reloginStartTimer, schedule click");
				Message msg = Message.obtain();
				msg.what = 10;
				CommonUtils.broadcastMessage(msg);
			}
	}
}
