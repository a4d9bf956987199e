/*
 * Request to rename a group member, giving the group URI, the member URI and the new display name.
 */
package com.talletia.ucs.ocx;

public class GROUP_SET_MEMBER_DISPNAME_METHOD_PARAM
{
    public String cGroupURI; // 群组标识
    public String cMemberURI; // 成员的URI
    public String cNewDispName; // 成员的新的DisplayName
}
