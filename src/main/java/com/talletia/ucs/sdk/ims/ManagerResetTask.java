/*
 * TimerTask that calls resetManager on the given ImEventHandler each time it runs.
 */
package com.talletia.ucs.sdk.ims;

import java.util.TimerTask;

/**
 * 重置manager定时器
 */
final class ManagerResetTask extends TimerTask {

	final ImEventHandler manager;

	ManagerResetTask(ImEventHandler handler) {
		manager = handler;
	}

	@Override
	public final void run() {
		manager.resetManager();
	}
}
