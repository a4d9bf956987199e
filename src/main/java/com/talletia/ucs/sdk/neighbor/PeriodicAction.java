/*
 * Callback that PeriodicTask invokes on its handler's thread when it fires.
 */
package com.talletia.ucs.sdk.neighbor;

/**
 * tick()被定时器调用
 * 
 */
public interface PeriodicAction {
	void tick();
}
