/*
 * Bundles a user's IM, call and MMC preference objects with the URI and operation type that select
 * them.
 */
package com.talletia.ucs.ocx;

public class IM_PREFERENCE_STRUCT
{
    String cURI; // 用户URI,如果为空字符串表示自己
    int iOperType; // 操作类型，（仅在查询方法里用)，0-只获取IM个人属性，1-只获取呼叫个人属性，2-获取所有属性
    PERSON_IM_RELATED_INFO PersonImRelatedInfo;
    PERSON_CALL_INFO PersonCallInfo;
    PERSON_MMC_INFO PersonMMCInfo;
}
