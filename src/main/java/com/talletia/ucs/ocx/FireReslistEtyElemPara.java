package com.talletia.ucs.ocx;

// 条目元素，用于代表列表或通讯组里所包含的各个URI
public class FireReslistEtyElemPara
{
	// 条目URI
	String cEntryUri;
	// 条目被设置的世界时间。
	String cEntryTime;
}
