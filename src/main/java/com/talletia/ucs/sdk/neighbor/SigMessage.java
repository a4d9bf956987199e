/*
 * Signalling message parsed from "version:command:flags[:content]" text; colon-separated fields
 * after the third are rejoined into content.
 */
package com.talletia.ucs.sdk.neighbor;

/**
 * @description UDP信令包数据格式
 * 
 */
public final class SigMessage {
	/**
	 * 版本号
	 */
	public int version;
	/**
	 * 命令
	 */
	public int command;
	/**
	 * 标记
	 */
	public int flags;
	/**
	 * 内容
	 */
	public String content;

	/**
	 * 构造函数
	 * 
	 * @param data
	 *            UDP接收的数据
	 */
	public SigMessage(String data) {
		// trim also strips the trailing NUL that UdpListener.send appends; fewer than three
		// fields, or a non-numeric one, throws.
		String[] substrs = data.trim().split(":");
		version = Integer.parseInt(substrs[0]);
		command = Integer.parseInt(substrs[1]);
		flags = Integer.parseInt(substrs[2]);
		if (substrs.length > 3) {
			content = substrs[3];
		} else {
			content = "null";
		}
		// E.g. "1:17:1:alice:bob" yields content "alice:bob".
		for (int i = 4; i < substrs.length; i++) {
			content += ":" + substrs[i];
		}
	}

	/**
	 * 构造函数
	 */
	public SigMessage() {
	}
}
