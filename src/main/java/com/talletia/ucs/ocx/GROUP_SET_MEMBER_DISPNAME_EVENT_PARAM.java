/*
 * Result of renaming a group member: group and member URIs, the new display name and a result
 * code.
 */
package com.talletia.ucs.ocx;

public class GROUP_SET_MEMBER_DISPNAME_EVENT_PARAM
{
    String cGroupURI;
    String cMemberURI;
    String cNewDispName; // 成员的新的DisplayName
    int iResultCode;
}
