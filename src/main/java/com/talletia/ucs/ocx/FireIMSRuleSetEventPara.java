/*
 * Result of a rule-set operation: operation type, result code, the count lNum and the array pInfo.
 */
package com.talletia.ucs.ocx;

public class FireIMSRuleSetEventPara
{
    public RuleSetPara[] pInfo;
    public int lNum;
    public int lOpeType; // 操作类型
    public int lResultCode; // 操作结果
}
