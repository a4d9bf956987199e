package com.talletia.ucs.sdk.neighbor;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class ProbeThread extends Thread {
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
			// Command 3 with no content is broadcast to the whole local network.
			localUdpListener.send(InetAddress.getByName("255.255.255.255"), 3,
					null);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
}
