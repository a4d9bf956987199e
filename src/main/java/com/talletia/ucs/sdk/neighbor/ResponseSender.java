/*
 * Thread that answers one probe with command 17 carrying "localName:peerName", sent to the
 * prober's address on the fixed control port.
 */
package com.talletia.ucs.sdk.neighbor;

/**
 * 返回自己昵称
 * 
 */
final class ResponseSender extends Thread {
	final NeighborManager owner;
	private final ReceivedPacket request;

	ResponseSender(NeighborManager owner, ReceivedPacket request) {
		super();
		this.owner = owner;
		this.request = request;
	}

	@Override
	public final void run() {
		owner.udpListener.send(request.sender, 17, owner.localName + ":"
				+ owner.peerName);
	}
}
