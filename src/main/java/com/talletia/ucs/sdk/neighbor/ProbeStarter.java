/*
 * Each tick starts a fresh ProbeThread, so the network send runs off the handler thread.
 */
package com.talletia.ucs.sdk.neighbor;

/**
 * 广播探测消息
 * 
 */
final class ProbeStarter implements PeriodicAction {
	final NeighborManager owner;

	ProbeStarter(NeighborManager owner) {
		this.owner = owner;
	}

	@Override
	public final void tick() {
		new ProbeThread(this).start();
	}
}
