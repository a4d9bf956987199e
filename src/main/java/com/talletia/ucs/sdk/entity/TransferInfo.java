/*
 * Mutable holder for a transfer's state code, file path and size; state and size start at 0 until
 * set.
 */
package com.talletia.ucs.sdk.entity;

public final class TransferInfo
{
	private int state = 0;
	private String path;
	private long size = 0;

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final long getSize() {
		return size;
	}
}
