/*
 * Runs on the Looper of the thread that built the manager and passes messages whose arg2 (the
 * packet flags) equals 1 to handlePacket.
 */
package com.talletia.ucs.sdk.neighbor;

import android.os.Handler;
import android.os.Message;

/**
 * 收到UDP包时的处理函数
 * 
 */
final class MessageHandler extends Handler {
	final NeighborManager owner;

	MessageHandler(NeighborManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.arg2) {
		case 1:
			owner.handlePacket((ReceivedPacket) msg.obj);
			break;
		}
	}
}
