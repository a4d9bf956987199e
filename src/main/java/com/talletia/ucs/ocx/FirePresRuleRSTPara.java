package com.talletia.ucs.ocx;

//获得在线策略规则
public class FirePresRuleRSTPara
{
	/**
	 * Count of the entries in cCrOneID; lEntryAncNum counts the entries in EntryAncArray.
	 */
	long lCrOneIDNum;
	// 规则ID
	String cRuleID;
	// 策略句柄
	String cSubHandle;
	long lEntryAncNum;
	// 条目锚点列表，用于存储只读的资源列表条目的URI引用
	String[] EntryAncArray;
	// 表示一个条件策略规则内所包含的条件策略id
	String[] cCrOneID;
}
