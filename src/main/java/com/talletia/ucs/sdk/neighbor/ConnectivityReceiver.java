/*
 * Starts or stops the manager's UDP listening in response to connectivity broadcasts. When Wi-Fi
 * or Ethernet reports CONNECTED and the manager is not running, it shuts down any leftover
 * UdpListener, starts a new one and sets running. Any other state calls stopListening.
 */
package com.talletia.ucs.sdk.neighbor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
	final NeighborManager owner;

	ConnectivityReceiver(NeighborManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		ConnectivityManager conn = (ConnectivityManager) owner.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = conn
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo ethernetInfo = conn
				.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		// Either network type counts as connected, and getNetworkInfo returns null for a type the
		// device does not support, so both lookups are null-checked.
		boolean connectedState = (wifiInfo != null && wifiInfo.getState()
				.equals(NetworkInfo.State.CONNECTED))
				|| (ethernetInfo != null && ethernetInfo.getState().equals(
						NetworkInfo.State.CONNECTED));
		if (connectedState) {
			// 开启监听
			if (!owner.running) {
				if (owner.udpListener != null) {
					owner.udpListener.shutdown();
				}
				owner.udpListener = new UdpListener(owner.context, owner);
				owner.udpListener.start();
				owner.running = true;
			}
		} else {
			// 停止监听
			owner.stopListening();
		}
	}
}
