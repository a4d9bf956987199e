/*
 * Holds one neighbor parsed from "key:value" text split at the first colon. Equality compares keys
 * only, and the manager's list relies on that to skip repeats.
 */
package com.talletia.ucs.sdk.neighbor;

/**
 * @description 邻居数据类
 * 
 */
public final class NeighborInfo {
	public String key;
	public String value;

	/**
	 * @param info
	 *            格式为 key:value 的邻居信息
	 */
	public NeighborInfo(String info) {
		info = info.trim();
		// Text without a colon gives -1 here, so substring throws.
		int index = info.indexOf(":");
		key = info.substring(0, index);
		value = info.substring(index + 1);
	}

	@Override
	public final boolean equals(Object o) {
		boolean equal = false;
		if (null != o) {
			NeighborInfo another = (NeighborInfo) o;
			if (null != another.key) {
				equal = key.equals(another.key);
			}
		}
		return equal;
	}

	@Override
	public final String toString() {
		return value + "," + key;
	}
}
