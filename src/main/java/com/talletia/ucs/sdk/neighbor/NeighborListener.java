package com.talletia.ucs.sdk.neighbor;

/**
 * @description 当发现邻居时的回调函数
 * 
 */
public interface NeighborListener {
	/**
	 * 发现邻居回调函数
	 * 
	 * @param neighbor
	 *            新发现的邻居
	 */
	void onNeighborFound(NeighborInfo neighbor);
}
