package com.talletia.ucs.sdk.neighbor;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class ProbeThread extends Thread {
	/**
	 * System property naming the address probes go to; unset means the LAN broadcast address
	 * 255.255.255.255 (a run or test may point it at a peer on this machine, e.g. 127.0.0.2).
	 */
	static final String PROBE_ADDRESS_PROPERTY = "com.talletia.ucs.neighbor.probeAddress";

	final ProbeStarter owner;

	ProbeThread(ProbeStarter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The listener is read once; if it is null here, the send throws NullPointerException.
		UdpListener localUdpListener = owner.owner.udpListener;
		try {
			// Command 3 with no content is broadcast to the whole local network, or sent to the
			// address the property names.
			localUdpListener.send(InetAddress.getByName(System.getProperty(
					PROBE_ADDRESS_PROPERTY, "255.255.255.255")), 3, null);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
}
