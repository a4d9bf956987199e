package com.talletia.ucs;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCounter;
	final UCSApplication application;
	
	NamedThreadFactory(UCSApplication uCSApplication) {
		application = uCSApplication;
		threadCounter = new AtomicInteger(1);
	}

	@Override
	public final Thread newThread(Runnable task) {
		// The counter starts at 1 and is atomic, so concurrently created threads get distinct
		// numbers like "Thread #1" and "Thread #2".
		return new Thread(task, "Thread #" + threadCounter.getAndIncrement());
	}
}
