/*
 * Runs a PeriodicAction on a Handler after a delay. The constructor posts the task at once, and
 * run calls tick unless cancelled, reposting only when repeating. As constructed, repeating is
 * false, so each instance ticks once.
 */
package com.talletia.ucs.sdk.neighbor;

import android.os.Handler;

/**
 * @description 定期运行程序
 * 
 */
public final class PeriodicTask implements Runnable {
	private Handler handler;
	private PeriodicAction action;
	/**
	 * 动作间隔
	 */
	private int intervalMs;
	/**
	 * 重复的
	 */
	private boolean repeating;
	/**
	 * 取消后，不再触发
	 */
	private boolean cancelled;

	/**
	 * tick一次后删除计划
	 * 
	 * @param handler
	 *            PeriodicAction作用到的Handler
	 * @param action
	 *            要定期执行的PeriodicAction
	 * @param interval
	 *            间隔
	 */
	public PeriodicTask(Handler handler, PeriodicAction action, int interval) {
		super();
		this.action = action;
		if (null != handler) {
			this.handler = handler;
		} else {
			// new Handler() binds to the constructing thread's Looper, so passing a null handler
			// requires a Looper thread.
			this.handler = new Handler();
		}
		this.intervalMs = interval;
		repeating = false;
		schedule(interval);
	}

	/**
	 * 一定时间后运行一次
	 * 
	 * @param delayMs
	 *            运行前延迟时间
	 */
	private void schedule(int delayMs) {
		handler.postDelayed(this, delayMs);
	}

	/**
	 * 执行
	 */
	@Override
	public final void run() {
		if (!cancelled) {
			action.tick();
			if (repeating) {
				schedule(intervalMs);
			}
		}
	}
}
