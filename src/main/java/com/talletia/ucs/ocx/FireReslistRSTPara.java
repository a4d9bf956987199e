/*
 * One resource list or group: display name, entry elements and external anchors. lElemNum and
 * lExAnchorNum are counts kept alongside the arrays, and nothing here ties them to the array
 * lengths.
 */
package com.talletia.ucs.ocx;

// 资源列表数组
public class FireReslistRSTPara
{
	long lElemNum;
	// 组名
	String cDisplayName;
	// 条目元素列表，用于代表列表或通讯组里所包含的各个URI
	FireReslistEtyElemPara[] EntryElemArray;
	// 用于表明列表或组内所包含的所有的条目信息的范围。其中为订阅列表的URI
	String[] cExAnchorArray;
	long lExAnchorNum;
	// 0-订阅个人资源列表，1-订阅分组资源列表
	String cNameType;
}
