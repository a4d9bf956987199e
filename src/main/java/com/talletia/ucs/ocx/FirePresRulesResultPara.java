/*
 * Result of fetching presence rules: a count and the rule array, both package-private.
 */
package com.talletia.ucs.ocx;

// 获得在线策略规则
public class FirePresRulesResultPara
{
	long lPresRules;
	// 策略规则列表
	FirePresRuleRSTPara[] PresRuleRSTArray;
}
