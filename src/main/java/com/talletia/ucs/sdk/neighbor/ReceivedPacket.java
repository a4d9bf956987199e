package com.talletia.ucs.sdk.neighbor;

import java.net.InetAddress;

public final class ReceivedPacket {
	SigMessage message;
	InetAddress sender;
	int port;

	/**
	 * 构造函数
	 * 
	 * @param rawData
	 *            UDP数据
	 * @param sender
	 *            发送者IP
	 * @param port
	 *            发送者端口号
	 */
	public ReceivedPacket(String rawData, InetAddress sender, int port) {
		// Parsing happens at construction; malformed data throws from here and the listener thread
		// catches it.
		message = new SigMessage(rawData);
		this.sender = sender;
		this.port = port;
	}
}
